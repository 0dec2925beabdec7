/*
 * Stand-in for Google's Firebase Analytics (com.google.firebase:firebase-analytics), which no
 * registry here serves. It is not the library: it keeps only the members the app calls
 * (GAUtils, UserDetailsActivity), records the events and user id it is given in this process
 * and writes them to the log. Nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    /** Event names with their parameters (null when none were given), oldest first. */
    final List<Object[]> events = new ArrayList<>();
    String userId;

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }

    private FirebaseAnalytics() {
    }

    /** One instance per process, as the library gives. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(new Object[]{name, params == null ? null : new Bundle(params)});
        Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
    }

    public synchronized void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user id " + id);
    }
}
