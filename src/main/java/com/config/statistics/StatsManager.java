/*
 * Static entry points over the same preferences as LastStats. clear delegates to it,
 * disableStatsInUpcomingActivities sets the flag that clear sets back to true, and
 * getAppLevelStats returns the raw stored JSON.
 */
package com.config.statistics;

import android.content.Context;

import com.config.config.ConfigPreferences;
import com.config.statistics.model.StatsModel;
import com.config.statistics.serialization.StatsSerializer;

public class StatsManager {

    public static void clear(Context context) {
        LastStats.clear(context);
    }

    public static void disableStatsInUpcomingActivities(Context context) {
        ConfigPreferences.setEnableStatsInUpcomingActivities(context, false);
    }

    public static String getAppLevelStats(Context context) {
         return ConfigPreferences.getLastStats(context);
    }

    /**
     * Unlike LastStats.getLastStats, passes a null result from the serializer straight through.
     */
    public static StatsModel parseStats(String statsJson) {
        return StatsSerializer.fromJson(statsJson);
    }
}
