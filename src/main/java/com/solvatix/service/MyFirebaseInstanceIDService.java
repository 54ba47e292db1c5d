/*
 * On each token refresh, reads the new Firebase instance ID token, saves it under regId in the
 * MyReward preferences and subscribes the device to the global topic.
 */
package com.solvatix.service;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    SharedPreferences preferences;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        preferences = getApplicationContext().getSharedPreferences("MyReward", MODE_PRIVATE);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        storeRegistrationId(refreshedToken);
        checkUserId(refreshedToken);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("global");

    }

    private void storeRegistrationId(String refreshedToken) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyReward", MODE_PRIVATE).edit();
        editor.putString("regId", refreshedToken);
        // commit writes synchronously, so the token is on disk before the topic subscription runs.
        editor.commit();
    }

    private void checkUserId(String refreshedToken) {
        String userId = preferences.getString("id", "0");
        userId.equals("0");
    }
}
