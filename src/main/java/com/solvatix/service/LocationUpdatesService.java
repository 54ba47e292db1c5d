/*
 * Runs fused location updates in a service that clients in the same process bind to through
 * LocalBinder. onCreate builds the callback and a request for updates about every ten seconds,
 * seeds the last known fix and starts a handler thread. requestLocationUpdates then starts the
 * service and registers the callback. Each result goes through broadcastLocation, which stores the
 * fix and sends it as a local broadcast. Binding or rebinding drops foreground state.
 * removeLocationUpdates, or a start intent flagged as coming from the notification, unregisters
 * the callback and stops the service.
 */
package com.solvatix.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

public class LocationUpdatesService extends Service {

    private static final String TAG = LocationUpdatesService.class.getSimpleName();
    private static final String PACKAGE_NAME = "com.solvatix.service.locationupdatesforegroundservice";

    /**
     * Receivers register for this action and read the fix from the LOCATION_DATA extra;
     * LocalBroadcastManager delivers it only inside this process.
     */
    private static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    private static final String LOCATION_DATA = PACKAGE_NAME + ".location";
    private final IBinder binder = new LocalBinder();
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private Handler handler;
    /**
     * Latest fix, written by broadcastLocation on each result and by the completion listener in
     * requestLastLocation.
     */
    private Location location;

    public LocationUpdatesService() {
    }

    /**
     * The fix is stored before it is broadcast, so the field matches what receivers just got.
     */
    private void broadcastLocation(final Location location) {
        this.location = location;
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(LOCATION_DATA, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        isServiceRunning(this);
    }

    /**
     * Seeds location with an earlier fix, only when task.isSuccessful() holds and task.getResult() is non-null;
     * otherwise the field keeps its value. A missing permission is swallowed and changes nothing.
     */
    private void requestLastLocation() {
        try {
            fusedLocationClient.getLastLocation().addOnCompleteListener((Task<Location> task) -> {
                if (task.isSuccessful() && task.getResult() != null)
                    location = task.getResult();
            });
        } catch (SecurityException ex) {

        }
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for a fix about every 10000 ms, while fixes requested by other apps may arrive at
        // most once per 5000 ms.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void requestLocationUpdates() {
        // Starting the service before registering keeps it alive as a started service after the
        // last client unbinds.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Results are delivered on the calling thread's Looper; without location permission
            // the SecurityException is swallowed and no updates arrive.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (SecurityException ex) {

        }
    }

    public boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service with no count limit and matches on this class's full name;
        // the result is true only when that entry runs in the foreground.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeLocationUpdates() {
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            stopSelf();
        } catch (SecurityException ex) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Passing true also removes the foreground notification while a client is bound.
        stopForeground(true);
        return binder;
    }

    @Override
    public void onCreate() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                broadcastLocation(locationResult.getLastLocation());
            }
        };
        // The callback and the request must exist before requestLocationUpdates, which uses both.
        createLocationRequest();
        requestLastLocation();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        // Drops callbacks and messages still pending on handler, then ends its thread.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
    }

    @Override
    public void onRebind(Intent intent) {
        stopForeground(true);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent whose started_from_notification extra is true stops updates and the
        // service; START_NOT_STICKY keeps the system from recreating the service after it is
        // killed.
        boolean startedFromNotification = intent.getBooleanExtra(PACKAGE_NAME +
                ".started_from_notification", false);
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Bound clients call getService to reach this instance directly.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
