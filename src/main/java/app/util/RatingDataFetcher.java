package app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.callback.RatingCallback;
import app.update.RemoteConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class fetches rating data from remote config manager
 */
public class RatingDataFetcher {
    private final String packageName;

    private RatingDataFetcher(Activity activity) {
        this.packageName = activity.getApplicationContext().getPackageName();
    }

    /**
     * Parses the data and notifies the listeners.
     * @param key - The fetch result passed on to the listener.
     * @param data - The data to parse.
     * @param listener - The listener to notify.
     */
    private void parseAndNotify(String key, String data, RatingCallback listener) {
        Log.d("appUpdateManager ", "ratingAndUpdate : " + data);
        // A missing or empty value becomes an error, not a parse attempt.
        if (TextUtils.isEmpty(data)) {
            listener.onError("Firebase config is not setup yet!");
            return;
        }
        try {
            JSONObject dataObj = new JSONObject(data);
            // Both rating and app_update objects are required; a missing one or any missing field
            // reports a JSONException string through onError.
            JSONObject ratingObj = dataObj.getJSONObject("rating");
            JSONObject updateObj = dataObj.getJSONObject("app_update");
            RatingConfig ratingConfig = RatingJsonParser.parseRatingConfig(ratingObj);
            AppUpdateConfig updateAppConfig = RatingJsonParser.parseAppUpdateConfig(updateObj);
            listener.onComplete(key, new RatingData(updateAppConfig, ratingConfig));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(e.toString());
        }
    }

    /**
     * Builds the remote config key for the package name.
     * @return - Key of the remote config value
     */
    private String getPreferenceKey() {
        // Dots become underscores and a suffix is added, so a.b.c looks up a_b_c_appsfeature.
        return packageName.replaceAll("\\.", "_") + "_" + "appsfeature";
    }

    /**
     * @param activity : **mandatory calling activity
     * @return - RatingDataFetcher Instance
     */
    public static RatingDataFetcher create(Activity activity) {
        return new RatingDataFetcher(activity);
    }

    /**
     * @param listener - callback
     * @param tag      - int
     */
    public void fetchData(int tag, RatingCallback listener) {
        RemoteConfigManager.getInstance().requestConfig(tag, new RemoteConfigManager.ConfigListener() {
            @Override
            public void onConfigResult(String result) {
                Log.d("appUpdateManager ", " fetchData:onComplete(" + result + ")");
                String key = getPreferenceKey();
                String data = RemoteConfigManager.getInstance().getString(key);
                parseAndNotify(result, data, listener);
            }
        });
    }
}
