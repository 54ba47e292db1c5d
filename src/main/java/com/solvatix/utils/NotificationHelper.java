/*
 * Posts local notifications from a title, a message and a type. sendNotification skips an empty
 * message and maps types 0, 1 and 2 to fixed notification ids. showNotification opens
 * StartActivity, while showOfferwallNotification opens Offerwall with from_where set to true. Both
 * build the same auto-cancelling notification with the default sound and start their activity in a
 * new, cleared task.
 */
package com.solvatix.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.solvatix.R;
import com.solvatix.activities.Offerwall;
import com.solvatix.activities.StartActivity;

public class NotificationHelper {
    private Context context;
    private static String TAG = "e";

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * The notification id and PendingIntent request code are both notificationId, so each
     * type replaces only its own earlier notification.
     */
    private void showNotification(String title, String message, int notificationId) {
        context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setOngoing(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{1000})
                .setContentTitle(title)
                .setContentText(message);

        // From Lollipop on, the small icon is the monochrome drawable and the launcher icon
        // becomes the large icon; older versions use the launcher icon as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_bw);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        Intent startIntent = new Intent(context, StartActivity.class);
        // NEW_TASK lets a non-activity context such as a service start the activity; CLEAR_TASK
        // leaves it as the only activity in that task.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same request code before
        // this one is made.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it with notification manager.
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Builds the same notification as showNotification but opens Offerwall, and notificationId
     * again keys both the PendingIntent and the notification.
     */
    private void showOfferwallNotification(String title, String message, int notificationId) {
        context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setOngoing(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{1000})
                .setContentTitle(title)
                .setContentText(message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_bw);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        Intent startIntent = new Intent(context, Offerwall.class);
        startIntent.putExtra("from_where", true);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it with notification manager.
        notificationManager.notify(notificationId, builder.build());

    }




    // types 0 and 1 open the start screen, type 2 opens the offerwall

    public void sendNotification(String title, String message, int type) {

        // TextUtils.isEmpty is true for null and for "", so either message posts nothing; a null
        // title still goes through.
        if (TextUtils.isEmpty(message))
            return;
        // Types map to ids 111, 222 and 333, for example type 1 to 222; any other type posts
        // nothing.
        if (type == 0) {
            showNotification(title, message, 111);
        } else if (type == 1) {
            showNotification(title, message, 222);
        } else if (type == 2) {
            showOfferwallNotification(title, message, 333);
        }

    }


}
