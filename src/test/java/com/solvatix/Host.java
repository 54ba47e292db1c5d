package com.solvatix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvatix.activities.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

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
}
