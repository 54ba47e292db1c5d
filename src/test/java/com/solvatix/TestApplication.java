package com.solvatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;

import com.solvatix.service.LocationUpdatesService;
import com.solvatix.utils.MyApplication;

import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part, done by Android: at install the app's signing certificate and the native
 * library folder, both before MyApplication.onCreate runs; then the binder of its bound service.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        try {
            byte[] der = Files.readAllBytes(Paths.get("stubs/my-lib/signing-cert.der"));
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                    new Signature[]{new Signature(der)};
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
        // Android hands a bound service's binder to its caller: RegisterActivity binds this one
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, LocationUpdatesService.class), service.onBind(new Intent()));
    }
}
