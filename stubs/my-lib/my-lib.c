/*
 * Stand-in for my-lib, the app's native library, whose own values can't be had. Its functions
 * that the app calls return this machine's settings (the stub server in stubs/server on
 * 127.0.0.1:18080), each in the form com.solvatix.utils.Crypto2 decrypts (salt]iv]ciphertext,
 * Base64) under the password that com.solvatix.utils.Init derives from the signing certificate
 * stubs/my-lib/signing-cert.der; pKeyU hands that password back unchanged.
 * Made with openssl (kdf PBKDF2, then enc): PBKDF2-HMAC-SHA1, 1000 rounds, 16-byte key,
 * AES-128-CBC.
 */
#include <jni.h>
#include "com_solvatix_aes_Crypto.h"
#include "com_solvatix_retrofit_Urls.h"
#include "com_solvatix_utils_Init.h"

/* http://127.0.0.1:18080/api/ */
JNIEXPORT jstring JNICALL Java_com_solvatix_retrofit_Urls_BASE_1URL(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "8SfL2Tyk8Ik=]VGTJ+iaX06UHVUpktcVfHA==]TiZeTGJkq6Djrqlu4j83lP+uoXCq8lZJEGErcL4954U=");
}

/* http://127.0.0.1:18080/action/ */
JNIEXPORT jstring JNICALL Java_com_solvatix_retrofit_Urls_BASE_1URL_1ACTION(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "7t0x4tm1PUg=]qi9dLUdcC1veCtv18BwDmA==]My0N76+UA3nVufXN7Ar90GnZV7H6UHNLviBxKo7uLgE=");
}

/* the pinning host: 127.0.0.1 */
JNIEXPORT jstring JNICALL Java_com_solvatix_retrofit_Urls_Pinnig(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "9h3px7dXQhs=]xmmGdPWe0GynKNnBjltz4Q==]4FF6bMHwtYk9fY5Gg1WxHw==");
}

/* the payload key, shared with the stub server */
JNIEXPORT jstring JNICALL Java_com_solvatix_aes_Crypto_key(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "iMpN/OAt/vU=]F+cdCY63vHT2bE80zoF7eQ==]Eb7iVD1FNZBM/88zo64RT5eC2jM/JgHP1DXgB7NUmhc=");
}

JNIEXPORT jstring JNICALL Java_com_solvatix_utils_Init_pKeyU(JNIEnv *env, jclass cls, jstring input) {
    return input;
}
