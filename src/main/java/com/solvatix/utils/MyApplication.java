package com.solvatix.utils;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs while the base context attaches, which is before onCreate.
        android.support.b.a_2.a(this);
    }

    public void onCreate() {
        super.onCreate();
        b.a.a.a.c_2.a(this, new com.crashlytics.android.a_2());
        // Fresco must be initialized before any of its views inflate, so it is done in
        // Application.onCreate.
        Fresco.initialize(this);
        AppCompatDelegate.a(true);
    }
}
