/*
 * Checks two uses of the app's key material under Robolectric. The three values Urls returns must
 * point at the local stub address on port 18080, and Crypto must decrypt its own output back to
 * the input JSON.
 */
package com.solvatix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solvatix.aes.Crypto;
import com.solvatix.retrofit.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void urlsDecryptUnderTheSigningCertificate() {
        assertEquals("http://127.0.0.1:18080/api/", Urls.getBaseUrl(context));
        assertEquals("http://127.0.0.1:18080/action/", Urls.getBaseUrlAction(context));
        assertEquals("127.0.0.1", Urls.getPinningUrl(context));
    }

    @Test
    public void cryptoRoundTripsWithThePayloadKey() throws Exception {
        // The sealed string's form is not asserted; only the round trip back to the input is.
        String sealed = Crypto.encrypt("{\"Status\":true}", context);
        assertEquals("{\"Status\":true}", Crypto.decrypt(sealed, context));
    }
}
