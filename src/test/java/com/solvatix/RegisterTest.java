/*
 * Exercises sign-up and sign-in on RegisterActivity against the stub server, restarted for each
 * test. tap() and signUp() click and return the text of the next dialog, and next() waits for the
 * activity the screen starts. The tests cover stored profile values, field checks, lost network,
 * an unverified user, a taken number, a wrong password, and error replies the stub never gives,
 * supplied through a MockWebServer.
 */
package com.solvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solvatix.Host.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.solvatix.activities.MainActivity;
import com.solvatix.activities.OTPActivity;
import com.solvatix.activities.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.StubServer;

/** Sign up and sign in through RegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences reward = app.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
    private StubServer stub;
    private MockWebServer web;

    @Before
    public void start() throws Exception {
        stub = StubServer.start(StubServer.PORT);
    }

    @After
    public void stop() throws Exception {
        stub.stop();
        if (web != null) web.shutdown();
    }

    private static RegisterActivity open() {
        // Permissions are granted first, so the screen shows the form instead of the permission
        // screen that PermissionTest covers.
        Host.grantPermissions();
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** Taps the button and returns the message of the dialog shown next (after the server's answer). */
    private static String tap(View button) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        // The old dialog is captured before the click, so the wait ends only when a different
        // dialog appears, which for network calls is after the reply.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private static String signUp(RegisterActivity a) {
        a.findViewById(R.id.signUp_btn).performClick();
        // Sign-up first asks to confirm the number; yes sends the request, and tap() returns the
        // reply's dialog text.
        return tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
    }

    private static Intent next(RegisterActivity a) {
        Intent[] next = new Intent[1];
        // Keeps the first started intent; the array lets the lambda hand it out.
        Host.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private String text(int id) {
        return app.getString(id);
    }

    @Test
    public void signUpStoresTheProfileAndOpensMain() {
        RegisterActivity a = open();
        type(a, "9000000001", "Ann", "secret", true);
        a.findViewById(R.id.signUp_btn).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        // The confirmation is number_check with its bbb placeholder replaced by the typed number.
        assertEquals(text(R.string.number_check).replace("bbb", "9000000001"),
                ((TextView) otp.findViewById(R.id.message)).getText().toString());
        otp.findViewById(R.id.btn_yes).performClick();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Login", reward.getString("Login", null));
        // A freshly started stub gives the first user and device id 1.
        assertEquals(1, reward.getInt("RegisterId", 0));
        assertEquals(1, reward.getInt("DeviceId", 0));
        assertFalse(reward.getString("UniqueId", "").isEmpty());
        assertEquals("Ann", reward.getString("Name", null));
        assertEquals("9000000001", reward.getString("MobileNumber", null));
        assertEquals("RF1001", reward.getString("ReferralCode", null));
        assertTrue(reward.getBoolean("IsVerify", false));
        assertTrue(app.getSharedPreferences("FirstTime", Context.MODE_PRIVATE).getBoolean("first_time", false));
    }

    @Test
    public void signUpFieldChecksAndNoNetwork() {
        RegisterActivity a = open();
        // Each row is mobile, name, password, terms ticked and the expected message, with one
        // failing field per row. A two-character password fails the length rule while "abc"
        // passes, and the unticked terms box is checked last.
        Object[][] cases = {{"", "Ann", "secret", true, R.string.empty_mobileNumber},
                {"9000000001", "", "secret", true, R.string.empty_user_name},
                {"9000000001", "Ann", "", true, R.string.empty_password},
                {"9000000001", "Ann", "ab", true, R.string.limit_password},
                {"9000000001", "Ann", "abc", false, R.string.terms_accept}};
        for (Object[] c : cases) {
            type(a, (String) c[0], (String) c[1], (String) c[2], (Boolean) c[3]);
            assertEquals(text((Integer) c[4]), tap(a.findViewById(R.id.signUp_btn)));
        }
        type(a, "9000000001", "Ann", "abc", true);
        // With no active network, the otherwise valid form stops at the connectivity check before
        // any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(text(R.string.internet_error), tap(a.findViewById(R.id.signUp_btn)));
    }

    @Test
    public void unverifiedOpensOtpAndATakenNumberIsRefused() {
        // This stub setting makes new users unverified, so sign-up leads to OTPActivity and
        // IsVerify is stored as false.
        stub.server.addProperty("NewUserVerified", false);
        assertEquals(OTPActivity.class.getName(), Host.signUp("9000000001", "Ann", "secret").getComponent().getClassName());
        assertFalse(reward.getBoolean("IsVerify", true));
        RegisterActivity a = open();
        a.findViewById(R.id.createNew).performClick();
        type(a, "9000000001", "Bob", "other", true);
        assertEquals("This mobile number is already registered", signUp(a));
    }

    @Test
    public void signInStoresTheProfileAndOpensMain() {
        Host.signUp("9000000001", "Ann", "secret");
        // Clearing the preferences leaves the account only on the stub, so the profile stored
        // afterwards comes from the sign-in reply.
        reward.edit().clear().commit();
        RegisterActivity a = open();
        type(a, "9000000001", "", "secret", false);
        a.findViewById(R.id.signIn_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Login", reward.getString("Login", null));
        assertEquals(1, reward.getInt("RegisterId", 0));
        assertEquals("Ann", reward.getString("Name", null));
    }

    @Test
    public void signInFieldChecksWrongPasswordAndNoNetwork() {
        Host.signUp("9000000001", "Ann", "secret");
        RegisterActivity a = open();
        // Rows are mobile, password and expected message; sign-in ignores the name field, and
        // "Wrong password" is the stub's text rather than a resource.
        String[][] cases = {{"", "secret", text(R.string.empty_mobileNumber)}, {"9000000001", "", text(R.string.empty_password)},
                {"9000000001", "ab", text(R.string.limit_password)}, {"9000000001", "wrong", "Wrong password"}};
        for (String[] c : cases) {
            type(a, c[0], "", c[1], false);
            assertEquals(c[2], tap(a.findViewById(R.id.signIn_btn)));
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(a, "9000000001", "", "secret", false);
        assertEquals(text(R.string.internet_error), tap(a.findViewById(R.id.signIn_btn)));
    }

    @Test
    public void answersTheStubServerNeverGives() throws Exception {
        web = Host.mockServer(stub);
        // Each round queues three replies in order: a bare 404, a 503 with a JSON message, and a
        // body the app cannot decrypt. Two rounds serve three sign-up and three sign-in attempts.
        for (int i = 0; i < 2; i++) {
            web.enqueue(new MockResponse().setResponseCode(404));
            web.enqueue(new MockResponse().setResponseCode(503).setBody("{\"Message\":\"Down for maintenance\"}"));
            web.enqueue(new MockResponse().setBody("not encrypted"));
        }
        String error = text(R.string.common_error);
        RegisterActivity a = open();
        type(a, "9000000001", "Ann", "secret", true);
        // A bare status puts its code before the common error, and a body message replaces that
        // error. The message is prefixed on sign-up but not on sign-in, and an unreadable body
        // gives the common error alone.
        assertEquals("404: " + error, signUp(a));
        assertEquals("503: Down for maintenance", signUp(a));
        assertEquals(error, signUp(a));
        a.findViewById(R.id.createOld).performClick();
        assertEquals("404: " + error, tap(a.findViewById(R.id.signIn_btn)));
        assertEquals("Down for maintenance", tap(a.findViewById(R.id.signIn_btn)));
        assertEquals(error, tap(a.findViewById(R.id.signIn_btn)));
        // Once the server is down neither form can connect, and both show the common error without
        // a code.
        web.shutdown();
        assertEquals(error, tap(a.findViewById(R.id.signIn_btn)));
        a.findViewById(R.id.createNew).performClick();
        assertEquals(error, signUp(a));
    }
}
