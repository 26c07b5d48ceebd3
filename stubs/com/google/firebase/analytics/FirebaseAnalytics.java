package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Stands in for Firebase Analytics (com.google.firebase:firebase-analytics). No analytics
 * service is reachable here: calls are accepted and nothing is recorded or sent.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserProperty(String name, String value) {
    }
}
