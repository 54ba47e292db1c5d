// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging): topic
// subscriptions are kept in this stand-in's own SharedPreferences file.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = getTopics();
        topics.add(topic);
        prefs().edit().putStringSet("topics", topics).commit();
        return Tasks.forResult(null);
    }

    /** The topics subscribed to so far (for the host and tests). */
    public Set<String> getTopics() {
        return new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.messaging.standin", Context.MODE_PRIVATE);
    }
}
