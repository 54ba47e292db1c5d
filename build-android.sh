#!/usr/bin/env bash
# Build steps that Maven has no plugin for here (run by exec-maven-plugin from pom.xml):
#   aapt    unpack the AARs (classes onto the class paths, res/ into the aapt run), make R with
#           Debian's aapt, and write the test_config.properties Robolectric reads.
#   native  build my-lib (stubs/my-lib) against the JNI headers javac wrote.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target

if [ "$1" = native ]; then
    gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" -I"$T/jni" \
        stubs/my-lib/my-lib.c -o "$T/jni/libmy-lib.so"
    exit 0
fi

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aars/x"
res=() pkgs=()
unpack() { # aar, class output folder
    local d="$T/aars/x/$(basename "$1" .aar)"
    rm -rf "$d" && unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars/test/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-aar-classes"; done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.solvatix
EOF
