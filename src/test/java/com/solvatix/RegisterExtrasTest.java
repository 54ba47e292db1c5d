/*
 * Covers RegisterActivity beyond the sign-up form itself: location opt-in and fix, the SafetyNet
 * flags sent at sign-up, the terms and forgot-password links, and the install-referrer broadcast.
 * Each test runs with the stub server up and permissions granted. Teardown shuts down the optional
 * MockWebServer and clears the shared HostGeocoder address list, so no queued replies or addresses
 * carry into the next test.
 */
package com.solvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvatix.activities.ForgotPassword;
import com.solvatix.activities.RegisterActivity;
import com.solvatix.activities.TermsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.StubServer;

/** The sign-up screen's location opt-in, SafetyNet check, links and referral code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterExtrasTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * MyReward is the preference file that location and profile values are written to, and the
     * tests read it directly.
     */
    private final SharedPreferences reward = app.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private StubServer stub;
    private MockWebServer web;

    @Before
    public void start() throws Exception {
        stub = StubServer.start(StubServer.PORT);
        Host.grantPermissions();
    }

    @After
    public void stop() throws Exception {
        stub.stop();
        if (web != null) web.shutdown();
        // ADDRESSES is static, so without this a later test's geocoder would still return Paris.
        HostGeocoder.ADDRESSES.clear();
    }

    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private static String started(RegisterActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tickingLocationChecksTheSettings() {
        // With GPS off, ticking the box must ask for a settings change, seen as an IntentSender
        // request with request code 1.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RegisterActivity a = open();
        ((CheckBox) a.findViewById(R.id.locationCheckbox)).setChecked(true);
        Host.idleUntil(() -> shadowOf(a).getLastIntentSenderRequest() != null);
        assertEquals(1, shadowOf(a).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void aLocationFixIsStored() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        paris.setCountryCode("FR");
        // The geocoder returns this one address for the fix, supplying the city and country code.
        HostGeocoder.ADDRESSES.add(paris);
        RegisterActivity a = open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(locations).simulateLocation(fix);
        // The stored latitude string marks the fix as handled; longitude goes under the key lang.
        Host.idleUntil(() -> reward.getString("lat", null) != null);
        assertEquals("48.85", reward.getString("lat", null));
        assertEquals("2.35", reward.getString("lang", null));
        assertEquals("Paris", reward.getString("cityName", null));
        assertEquals("FR", reward.getString("countryCode", null));
        // With GPS already on, no settings resolution is requested and the checkbox switches to
        // the enabled text.
        assertEquals(null, shadowOf(a).getLastIntentSenderRequest());
        assertEquals(app.getString(R.string.location_enabled), ((TextView) a.findViewById(R.id.locationCheckbox)).getText().toString());
    }

    @Test
    public void safetyNetFailureLeavesFlagsFalseAndFormUsable() throws Exception {
        // Host.mockServer routes the app's requests through a MockWebServer; MockWebServer serves
        // queued responses in order, so the first request gets the 404.
        web = Host.mockServer(stub);
        web.enqueue(new MockResponse().setResponseCode(404));
        RegisterActivity a = open();
        // After that failure the progress bar is hidden and the buttons and inputs stay usable.
        assertEquals(View.GONE, a.findViewById(R.id.pbar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_ll).getVisibility());
        assertTrue(a.findViewById(R.id.user_mobile).isEnabled());
        Host.type(a, "9000000001", "Ann", "secret", true);
        a.findViewById(R.id.signUp_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The recorded body is encrypted as the app sent it; once decrypted, its DeviceInfo must
        // carry both SafetyNet flags as false.
        JsonObject info = new Gson().fromJson(StubServer.decrypt(web.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8()),
                JsonObject.class).getAsJsonObject("DeviceInfo");
        assertFalse(info.get("SafetynetIntegrity").getAsBoolean());
        assertFalse(info.get("SafetynetCts").getAsBoolean());
    }

    @Test
    public void linksOpenTermsAndForgotPassword() {
        RegisterActivity a = open();
        a.findViewById(R.id.checkbox_title).performClick();
        assertEquals(TermsActivity.class.getName(), started(a));
        // createOld switches the screen to sign-in, where the forgot-password link is shown.
        a.findViewById(R.id.createOld).performClick();
        a.findViewById(R.id.forgotPass).performClick();
        assertEquals(ForgotPassword.class.getName(), started(a));
    }

    @Test
    public void theInstallReferrerFillsTheReferralField() {
        // The referrer extra carries the code; the test waits for the rearral_done key before
        // opening the form, so the field is filled on creation.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "RF1001"));
        Host.idleUntil(() -> reward.contains("rearral_done"));
        assertEquals("RF1001", ((TextView) open().findViewById(R.id.referral_number)).getText().toString());
    }
}
