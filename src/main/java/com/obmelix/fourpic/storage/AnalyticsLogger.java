package com.obmelix.fourpic.storage;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Static helpers only. Both methods send the named event to Firebase Analytics with an empty
 * parameter bundle.
 */
public abstract class AnalyticsLogger {

    /**
     * Log analytics event.
     *
     * @param eventType the event type
     * @param context   the context
     */
    public static void logEvent(String eventType, Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent(eventType, bundle);
    }

    /**
     * Log analytics event
     *
     * @param eventType the event type
     * @param context   the context
     */
    public static void logAnalyticsEvent(String eventType, Context context) {
        // This has the same effect as logEvent. The instance is looked up from the given context
        // on every call.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        analytics.logEvent(eventType, bundle);
    }
}
