/*
 * Saves the current time in milliseconds under last_timing in the MyReward preferences each time
 * it is started, then stops itself.
 */
package com.solvatix.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class NotifyService extends Service {
    SharedPreferences preferences;

    public NotifyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        preferences = getSharedPreferences("MyReward", MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_timing", currentTime);
        // commit writes synchronously, so the time is saved before stopSelf; START_NOT_STICKY
        // keeps the system from restarting the service on its own.
        editor.commit();
        stopSelf();
        return START_NOT_STICKY;
    }
}
