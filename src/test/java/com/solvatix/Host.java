package com.solvatix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvatix.activities.RegisterActivity;
import com.solvatix.activities.StartActivity;
import com.solvatix.aes.Crypto;
import com.solvatix.retrofit.ApiFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.StubServer;

/** What the host and a user do in the tests: grant, wait for answers, sign up. */
public final class Host {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper, where the network answers arrive, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Fills RegisterActivity's fields and terms box as a user does. */
    public static void type(RegisterActivity activity, String mobile, String name, String password, boolean terms) {
        ((TextView) activity.findViewById(R.id.user_mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.user_name)).setText(name);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.termCheckbox)).setChecked(terms);
    }

    /** Signs up through RegisterActivity as a user does; returns the activity it opens next. */
    public static Intent signUp(String mobile, String name, String password) {
        grantPermissions();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, mobile, name, password, true);
        activity.findViewById(R.id.signUp_btn).performClick();
        Dialog otp = ShadowDialog.getLatestDialog();
        otp.findViewById(R.id.btn_yes).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    /** Signs up, then starts the launcher as Android does; returns the activity it opens next. */
    public static Intent signUpAndStart(String mobile) {
        signUp(mobile, "User " + mobile, "secret");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Credits the signed-in user a quiz score through JK/Point, as QuizActivity does. */
    public static void credit(int offerId, int score) throws Exception {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        JSONObject o = new JSONObject().put("RegisterId", p.getInt("RegisterId", 0)).put("DeviceId", p.getInt("DeviceId", 0))
                .put("UniqueId", p.getString("UniqueId", "")).put("OfferId", offerId).put("Score", score);
        ApiFactory.getApi(RuntimeEnvironment.getApplication()).Point(RequestBody.create(MediaType.parse("text/plain"),
                Crypto.encrypt(o.toString(), RuntimeEnvironment.getApplication()))).execute();
    }

    public static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    /** Stops the stub server (if given) and answers on its port with a MockWebServer instead. */
    public static MockWebServer mockServer(StubServer stub) throws Exception {
        if (stub != null) stub.stop();
        MockWebServer mock = new MockWebServer();
        mock.start(InetAddress.getByName("127.0.0.1"), StubServer.PORT);
        return mock;
    }
}
