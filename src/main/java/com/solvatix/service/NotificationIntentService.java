/*
 * Posts one fixed notification when an intent is handled on the IntentService worker thread;
 * tapping it opens StartActivity in a new, cleared task.
 */
package com.solvatix.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.solvatix.R;
import com.solvatix.activities.StartActivity;

public class NotificationIntentService extends IntentService {
    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        getSharedPreferences("MyReward", MODE_PRIVATE);
        // Title and text are fixed strings; auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setOngoing(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{1000})
                .setContentTitle("TITLE")
                .setContentText("MEssaGE");

        // From Lollipop on, the small icon is the monochrome drawable and the launcher icon
        // becomes the large icon; older versions use the launcher icon as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_bw);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        Intent startIntent = new Intent(this, StartActivity.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK leaves
        // StartActivity as the only activity in that task.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 3 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with that
        // code, and notify id 3 replaces an earlier notification with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it with notification manager.
        notificationManager.notify(3, builder.build());

    }
}
