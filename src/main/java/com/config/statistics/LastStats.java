/*
 * Static helpers over the last-statistics entry in ConfigPreferences, storing a StatsModel as JSON
 * through StatsSerializer and reading it back.
 */
package com.config.statistics;

import android.content.Context;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.statistics.model.StatsModel;
import com.config.statistics.serialization.StatsSerializer;

public class LastStats {

    public static void clear(Context context) {
        // The reset covers both stored statistics strings, re-enables statistics for upcoming
        // activities, and empties the app-level buffer when a ConfigManager instance exists.
        ConfigPreferences.setLastStats(context, "");
        ConfigPreferences.setConfigLevelStats(context,"");
        ConfigPreferences.setEnableStatsInUpcomingActivities(context,true);
        if (ConfigManager.getInstance()!=null){
            ConfigManager.getInstance().clearAppLevelStatsBuffer();
        }
    }


    public static StatsModel getLastStats(Context context) {
        String lastStatsJson = ConfigPreferences.getLastStats(context);
        StatsModel statsModel = StatsSerializer.fromJson(lastStatsJson);
        // Never returns null: when fromJson yields null, a fresh StatsModel is returned instead.
        if (statsModel == null) statsModel = new StatsModel();
        return statsModel;
    }


    public static void setLastStats(Context context, StatsModel lastStats) {
        ConfigPreferences.setLastStats(context,StatsSerializer.toJson(lastStats));
    }
}
