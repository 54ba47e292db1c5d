/*
 * Drives the permission screen that a freshly built RegisterActivity opens when no permissions are
 * granted, with the stub server running on its fixed port. Setup follows RegisterActivity's
 * started intent into Marshmallow_permission, taps accept and captures the resulting request,
 * which must list exactly Host.PERMISSIONS. Each test then replies through
 * onRequestPermissionsResult with chosen results. The stub server is stopped after every test.
 */
package com.solvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.solvatix.activities.RegisterActivity;
import com.solvatix.activities.StartActivity;
import com.solvatix.utils.Marshmallow_permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private StubServer stub;
    private Marshmallow_permission screen;
    /**
     * Holds the request code and permission list that both tests hand back unchanged.
     */
    private ShadowActivity.PermissionsRequest request;

    @Before
    public void openFromRegister() throws Exception {
        stub = StubServer.start(StubServer.PORT);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(Marshmallow_permission.class.getName(), next.getComponent().getClassName());
        // The screen is built from the intent RegisterActivity sent, so it receives the same
        // extras the app passes.
        screen = Robolectric.buildActivity(Marshmallow_permission.class, next).setup().get();
        screen.findViewById(R.id.button_accept).performClick();
        request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(Host.PERMISSIONS, request.requestedPermissions);
    }

    @After
    public void stop() {
        stub.stop();
    }

    @Test
    public void allGrantedOpensStart() {
        Host.grantPermissions();
        // A new int array is zero-filled, and PERMISSION_GRANTED is 0, so every entry reads as
        // granted.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[5]);
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDenialAsksAgain() {
        int[] results = new int[5];
        // Only the third entry is denied (-1), while the rest stay granted; one denial is enough
        // to relabel the button and keep the screen open.
        results[2] = PackageManager.PERMISSION_DENIED;
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals("Try again", ((TextView) screen.findViewById(R.id.button_accept)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
