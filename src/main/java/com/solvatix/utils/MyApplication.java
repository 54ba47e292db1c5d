/*
 * Sets up app-wide libraries. MultiDex is installed in attachBaseContext so that classes from
 * secondary dex files can load. onCreate then starts Crashlytics through Fabric, initializes
 * Fresco and enables vector drawables from resources.
 */
package com.solvatix.utils;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        Fresco.initialize(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
