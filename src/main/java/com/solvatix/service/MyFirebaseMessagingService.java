/*
 * Receives Firebase messages and turns their data payload into a local notification.
 * onMessageReceived passes a non-empty data map to handleData, which reads title, message and
 * isType and hands them to NotificationHelper as type 0, 1 or 2.
 */
package com.solvatix.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvatix.utils.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    SharedPreferences preferences;
    private NotificationHelper notificationHelper;

    public MyFirebaseMessagingService() {

    }

    private void showNotification(Context context, String title, String message, int which) {
        // A new helper is built for each notification, using the application context.
        notificationHelper = new NotificationHelper(context);
        notificationHelper.sendNotification(title, message, which);
    }


    /**
     * isType is trimmed before it is compared, so " 1" selects type 1. Any other value shows
     * nothing, and a missing key makes trim throw, which the catch absorbs so nothing is shown.
     */
    private void handleData(Map<String, String> data) {

        try {

            String title = data.get("title");

            String message = data.get("message");

            String type = data.get("isType");

            if (type.trim().equals("0")) {
                showNotification(getApplicationContext(), title, message, 0);
            } else if (type.trim().equals("1")) {
                showNotification(getApplicationContext(), title, message, 1);
            } else if (type.trim().equals("2")) {
                showNotification(getApplicationContext(), title, message, 2);
            }

        } catch (Exception e) {
        }
    }


    /**
     * A null message returns early, and only a non-empty map from remoteMessage.getData() is handled;
     * any exception there is swallowed.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        preferences = getApplicationContext().getSharedPreferences("MyReward", MODE_PRIVATE);

        if (remoteMessage == null)
            return;

        remoteMessage.getFrom();

        if (remoteMessage.getData().size() > 0) {
            try {
                handleData(remoteMessage.getData());
            } catch (Exception e) {
            }
        }
    }

}
