package app.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Records in-app review events through Firebase Analytics.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private final FirebaseAnalyticsWrapper analyticsWrapper;

    private AnalyticsTracker(Context context) {
        analyticsWrapper = new FirebaseAnalyticsWrapper(context);
    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Logs the "in_app_review" event with the given status as its "status" parameter.
     */
    public void track(String status) {
        Bundle params = new Bundle();
        params.putString("status", status);
        analyticsWrapper.logEvent("in_app_review", params);
    }
}
