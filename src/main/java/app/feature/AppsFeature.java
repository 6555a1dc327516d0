package app.feature;

import android.app.Activity;
import android.content.Context;

import app.callback.RatingCallback;
import app.callback.VersionDialogListener;
import app.rating.RatingManager;
import app.rating.UpdateDialogBuilder;
import app.res.AppSettings;
import app.update.InAppUpdateManager;
import app.util.AppUpdateConfig;
import app.util.RatingConfig;
import app.util.RatingData;
import app.util.RatingDataFetcher;
import app.util2.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry point of the rating and update feature: fetches the "<package>_appsfeature" remote JSON,
 * hands the parsed RatingData to the registered callbacks, runs the rating schedule and offers the
 * update, through the version dialog listener or, for notification type "in_app", a Play in-app
 * update.
 */
public class AppsFeature {
    // notification_type value that asks for a Play in-app update instead of the version dialog
    public static final String NOTIFICATION_IN_APP = "in_app";
    // tag of this feature's listener in RemoteConfigManager
    private static final int CONFIG_TAG = 101;
    private static AppsFeature instance;
    private final Activity activity;
    private final Context context;
    private final int versionCode;
    private final HashMap<Integer, RatingCallback> ratingCallbacks = new HashMap<>();
    private VersionDialogListener versionDialogListener;

    private AppsFeature(Activity activity, int versionCode) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.versionCode = versionCode;
    }

    /**
     * @param activity    : **mandatory calling activity
     * @param versionCode : version code of the running app, compared with the remote versions
     * @return AppsFeature instance
     */
    public static AppsFeature getInstance(Activity activity, int versionCode) {
        instance = new AppsFeature(activity, versionCode);
        return instance;
    }

    /**
     * @return the instance last built by getInstance(activity, versionCode), or null
     */
    public static AppsFeature getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public AppsFeature setDebugMode(boolean debugMode) {
        AppSettings.getInstance().setDebugMode(debugMode);
        return this;
    }

    public AppsFeature setVersionDialogListener(VersionDialogListener listener) {
        this.versionDialogListener = listener;
        return this;
    }

    /**
     * A callback added under a key already in use replaces the earlier one.
     */
    public AppsFeature addRatingCallback(int key, RatingCallback callback) {
        if (callback != null) {
            ratingCallbacks.put(key, callback);
        }
        return this;
    }

    /**
     * The callback added under this key has handled its rating and gets no further results.
     */
    public void onRatingCompleted(int key) {
        ratingCallbacks.remove(key);
    }

    /**
     * Fetches the remote rating/update JSON, then runs the rating schedule and the update offer and
     * passes the data, or the error, to every callback.
     */
    public void init() {
        RatingDataFetcher.create(activity).fetchData(CONFIG_TAG, new RatingCallback() {
            @Override
            public void onComplete(String key, RatingData data) {
                DebugLog.log("AppsFeature", "fetch " + key);
                runRating(data.getRatingConfig());
                runUpdate(data.getAppUpdateConfig());
                // a copy, as callbacks may remove themselves through onRatingCompleted
                for (RatingCallback callback : new ArrayList<>(ratingCallbacks.values())) {
                    callback.onComplete(key, data);
                }
            }

            @Override
            public void onError(String error) {
                DebugLog.log("AppsFeature", error);
                for (RatingCallback callback : new ArrayList<>(ratingCallbacks.values())) {
                    callback.onError(error);
                }
            }
        });
    }

    private void runRating(RatingConfig config) {
        RatingManager.getInstance(activity)
                .setSessionFirstInstallTime(config.getSessionFirstInstallTime())
                .setSessionRepeatTime(config.getSessionRepeatTime())
                .setSessionDifferenceTime(config.getSessionDifferenceTime())
                .setShowOnlyOnce(config.isRatingShowOnlyOnce())
                .setRatingApi(config.isRatingApi())
                .setNegativeButtonPressed(config.isNegativeButtonPressedAndNotShowRating())
                .setDialogContent(config.getDialogContent())
                .start();
    }

    private void runUpdate(AppUpdateConfig config) {
        if (NOTIFICATION_IN_APP.equals(config.getNotificationType())) {
            // forced when the app is below the minimum version
            new InAppUpdateManager(versionCode < config.getMinimumVersion(), activity);
        } else {
            UpdateDialogBuilder.create(versionCode, config)
                    .setListener(versionDialogListener)
                    .show();
        }
    }
}
