/*
 * Forwards named events with a parameter bundle to the Firebase Analytics instance obtained for
 * the given context.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsWrapper {
    private final FirebaseAnalytics firebaseAnalytics;

    /**
     * Package-private, so only classes in this package create the wrapper.
     */
    FirebaseAnalyticsWrapper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String eventName, Bundle params) {

        // Events without params are not logged
        if (firebaseAnalytics != null && params != null) {
            firebaseAnalytics.logEvent(eventName, params);
        }

    }
}
