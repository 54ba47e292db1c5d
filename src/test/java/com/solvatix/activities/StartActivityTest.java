/*
 * Checks that the launcher activity reads its settings from the stub server, stores them in the
 * "MyReward" preferences and routes to sign-up, OTP, the main screen or the moved notice. setUp
 * starts a StubServer on StubServer.PORT before each test, and tearDown stops it. launch() starts
 * the app as the launcher does and waits until StartActivity has opened the next activity and is
 * finishing. The preferences live for the whole test, so a later launch sees what an earlier one
 * stored. This is how the tests check routing with no server running.
 */
package com.solvatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solvatix.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void tearDown() {
        // Tests call tearDown in the middle to take the server away, and JUnit calls it again
        // afterwards. Setting the field to null makes that second call do nothing instead of
        // stopping the same server twice.
        if (server != null) server.stop();
        server = null;
    }

    /** Starts the launcher as Android does and returns the activity it opens next. */
    private Intent launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launch entry is not StartActivity.
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // A one-element array lets the lambda keep the intent it found. idleUntil keeps running
        // the main looper until StartActivity has started something.
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertTrue(activity.isFinishing());
        return next[0];
    }

    private static void assertOpens(Class<?> expected, Intent next) {
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedOutOpensSignUpAndStoresSettingsUnderTheirNames() {
        assertOpens(RegisterActivity.class, launch());
        // Each check reads the preference key named in the test, so renaming a stored key breaks
        // it.
        assertEquals("http://127.0.0.1:18080/about.html", prefs.getString("about_us_url", null));
        assertEquals(300000, prefs.getInt("Time1", 0));
        assertTrue(prefs.getBoolean("IsAppTrace", false));
        assertEquals("stub-ad-unit", prefs.getString("AdUnitId", null));
        assertEquals("30", prefs.getString("AdInterval", null));
        assertEquals(server.settings.get("dialog_text").getAsString(), prefs.getString("dialog_text", null));
    }

    @Test
    public void signedInOpensOtpUntilVerifiedThenMain() {
        // The server's NewUserVerified flag decides where sign-up leads, and the stored result
        // then decides where a later launch leads. Unverified gives OTP; verified gives the main
        // screen.
        server.server.addProperty("NewUserVerified", false);
        assertOpens(OTPActivity.class, Host.signUp("9000000001", "Asha", "secret"));
        assertOpens(OTPActivity.class, launch());
        server.server.addProperty("NewUserVerified", true);
        assertOpens(MainActivity.class, Host.signUp("9000000002", "Ravi", "secret"));
        assertOpens(MainActivity.class, launch());
    }

    @Test
    public void movedUrlOpensWeMovedAlsoWithoutServerUntilTheSettingsDropIt() throws Exception {
        server.settings.addProperty("MovedURL", "http://127.0.0.1:18080/moved");
        server.settings.addProperty("MovedDescription", "We <b>moved</b>");
        // Run 0 launches with the server up. Its tearDown stops the server and nulls the field.
        // Run 1 launches with no server, so WeMoved there comes from the moved values stored in
        // run 0. The second tearDown does nothing.
        for (int run = 0; run < 2; run++) {
            Intent next = launch();
            assertOpens(WeMoved.class, next);
            assertEquals("http://127.0.0.1:18080/moved", next.getStringExtra("MovedURL"));
            assertEquals("We <b>moved</b>", next.getStringExtra("MovedDescription"));
            tearDown();
        }
        // A newly started server, whose settings lack the two moved keys added above, must send
        // the launch to sign-up and clear both stored keys.
        server = StubServer.start(StubServer.PORT);
        assertOpens(RegisterActivity.class, launch());
        assertFalse(prefs.contains("MovedURL") || prefs.contains("MovedDescription"));
    }

    @Test
    public void unreachableSettingsRouteWithWhatIsStored() {
        // Signs up with the default server, then stops it. The launch must still reach the main
        // screen from the stored sign-in.
        assertOpens(MainActivity.class, Host.signUp("9000000003", "Mira", "secret"));
        tearDown();
        assertOpens(MainActivity.class, launch());
    }
}
