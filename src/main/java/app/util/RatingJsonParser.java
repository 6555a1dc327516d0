/*
 * Turns the rating and app_update JSON objects of the remote configuration into RatingConfig and
 * AppUpdateConfig values, and offers a message logger with an empty body and a toast helper. Both
 * parsers read a ui object holding four dialog strings and a logic object holding numbers and
 * flags.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingJsonParser {

    // no-op
    public static void logMessage(String message) {
    }

    /**
     * Every key is read with a required getter, so a missing ui or logic key, or a value that
     * cannot be converted, throws JSONException and no partial config is returned;
     * RatingDataFetcher catches it and reports the error.
     */
    static RatingConfig parseRatingConfig(JSONObject ratingObj) throws JSONException {
        RatingConfig config = new RatingConfig();
        JSONObject uiObj = ratingObj.getJSONObject("ui");
        JSONObject logicObj = ratingObj.getJSONObject("logic");

        DialogContent dialogContent = new DialogContent();
        dialogContent.setTitle(uiObj.getString("title"));
        dialogContent.setBody(uiObj.getString("body"));
        dialogContent.setPositiveButton(uiObj.getString("positive_button"));
        dialogContent.setNegativeButton(uiObj.getString("negative_button"));

        config.setDialogContent(dialogContent);
        // The three session times are hours, since RatingManager compares them with
        // DateUtils.hoursBetween.
        config.setSessionFirstInstallTime(logicObj.getLong("sessionFirstInstallTime"));
        config.setSessionRepeatTime(logicObj.getLong("sessionRepeatTime"));
        config.setSessionDifferenceTime(logicObj.getLong("sessionDifferenceTime"));
        config.setRatingShowOnlyOnce(logicObj.getBoolean("ratingShowOnlyOnce"));
        // The logic keys mix camelCase names with the snake_case rating_api, so the JSON must
        // match each spelling exactly.
        config.setRatingApi(logicObj.getBoolean("rating_api"));
        config.setNegativeButtonPressedAndNotShowRating(logicObj.getBoolean("negativeButtonPressedAndNotShowRating"));

        return config;
    }

    static AppUpdateConfig parseAppUpdateConfig(JSONObject updateObj) throws JSONException {
        AppUpdateConfig updateConfig = new AppUpdateConfig();

        JSONObject uiObj = updateObj.getJSONObject("ui");
        JSONObject logicObj = updateObj.getJSONObject("logic");

        DialogContent dialogContent = new DialogContent();
        dialogContent.setTitle(uiObj.getString("title"));
        dialogContent.setBody(uiObj.getString("body"));
        dialogContent.setPositiveButton(uiObj.getString("positive_button"));
        dialogContent.setNegativeButton(uiObj.getString("negative_button"));

        updateConfig.setDialogContent(dialogContent);
        // Read as ints to compare with the running version code in UpdateDialogBuilder.
        updateConfig.setMinimumVersion(logicObj.getInt("minimum_version"));
        updateConfig.setLatestVersionCode(logicObj.getInt("latest_version_code"));
        updateConfig.setNotificationType(logicObj.getString("notification_type"));

        return updateConfig;

    }

    /**
     * Shows the message for the short toast duration.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
