/*
 * Asks for five runtime permissions when the accept button is tapped and moves on to StartActivity
 * only once all five are granted. checkAndRequestPermissions collects the ungranted ones through
 * addPermissionIfNeeded and requests them under code 127. onRequestPermissionsResult merges the
 * answers into an all-granted default. It then either opens StartActivity and finishes, or
 * relabels the button "Try again".
 */
package com.solvatix.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.solvatix.R;
import com.solvatix.activities.StartActivity;
import com.solvatix.customfonts.MyButton_lato_bold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Marshmallow_permission extends android.support.v7.app.AppCompatActivity {

    /**
     * Ties the request to its result; answers with any other code go to the superclass.
     */
    private final int permissionRequestCode = 127;
    private Toolbar toolbar;
    MyButton_lato_bold button;
    LinearLayout layout;

    @TargetApi(23)
    private void checkAndRequestPermissions() {

        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        if (!addPermissionIfNeeded(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone state");
        if (!addPermissionIfNeeded(permissionsList, Manifest.permission.GET_ACCOUNTS))
            permissionsNeeded.add("Get Contacts");
        if (!addPermissionIfNeeded(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Access Fine Location");
        if (!addPermissionIfNeeded(permissionsList, Manifest.permission.READ_SMS))
            permissionsNeeded.add("Read OTP directly");
        if (!addPermissionIfNeeded(permissionsList, Manifest.permission.RECEIVE_SMS))
            permissionsNeeded.add("Read OTP directly");

        ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), permissionRequestCode);
    }

    /**
     * Below Android M nothing is added and the result is true, since those versions grant
     * permissions at install. On M and later an ungranted permission is added. The result is then
     * false when no rationale should be shown, as on a first request or after the user chose not
     * to be asked again, and true otherwise.
     */
    private boolean addPermissionIfNeeded(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marshmallow_permission);

        toolbar = findViewById(R.id.toolbar);
        button = findViewById(R.id.button_accept);
        layout = findViewById(R.id.discription_layout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkAndRequestPermissions();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequestCode)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else {
            // Starting every entry at GRANTED lets permissions granted earlier, which were not
            // asked for, pass the check; each answer then overwrites its own entry. Example:
            // location was already granted, four permissions are asked and READ_SMS is denied, so
            // its entry becomes DENIED and the button reads "Try again".
            Map<String, Integer> permissionResult = new HashMap<>();
            permissionResult.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            permissionResult.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
            permissionResult.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            permissionResult.put(Manifest.permission.READ_SMS, PackageManager.PERMISSION_GRANTED);
            permissionResult.put(Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);
            // permissions and grantResults are parallel arrays of equal length.
            for (int i = 0; i < permissions.length; i++)
                permissionResult.put(permissions[i], grantResults[i]);
            if ((permissionResult.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && permissionResult.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED && permissionResult.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && permissionResult.get(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED&&permissionResult.get(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Marshmallow_permission.this, StartActivity.class);
                // CLEAR_TOP removes activities above an existing StartActivity in the task, and
                // finish then drops this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                button.setText("Try again");
            }
        }
    }

}
