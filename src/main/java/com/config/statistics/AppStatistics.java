package com.config.statistics;

import android.app.Activity;

import com.config.statistics.model.StatsLevel;
import com.config.statistics.model.StatsModel;

/**
 * Statistics helper for an activity that cannot extend one of the base classes; it holds the same
 * delegate the base classes do.
 */
public class AppStatistics {
    /**
     * Stays null until onCreate receives an activity with an intent, so every other method checks
     * for null first.
     */
    private StatsSuperClass superClass;

    public AppStatistics() {
    }

    /**
     * Does nothing before onCreate has run, or when the activity had no intent.
     */
    public void addNewStatistics(StatsLevel statsLevel) {
        if (superClass != null)
            superClass.addNewStatistics(statsLevel);
    }

    public void addStatistics(StatsLevel statsLevel) {
        if (superClass != null)
            superClass.addStatistics(statsLevel);
    }

    public void addStatistics(StatsLevel statsLevel, String statisticsJson) {
        if (superClass != null)
            superClass.addStatistics(statsLevel, statisticsJson);
    }

    public void addStatisticsContent(StatsLevel statsLevel) {
        if (superClass != null)
            superClass.addStatisticsContent(statsLevel);
    }

    public void disableStatsInUpcomingActivities(boolean saveStatistics) {
        if (superClass != null)
            superClass.disableStatsInUpcomingActivities(saveStatistics);
    }

    /**
     * Defaults to clearing the collected statistics after they are read.
     */
    public String getStatistics() {
        return getStatistics(true);
    }

    public String getStatistics(boolean clearStatistics) {
        // Returns null without a delegate; callers must handle that case.
        if (superClass == null)
            return null;
        return superClass.getStatistics(clearStatistics);
    }

    public StatsLevel getStatisticsLevel(int levelId, String levelValue) {
        // Needs no delegate, so it works before onCreate as well.
        return new StatsLevel(levelId, levelValue);
    }

    public StatsModel getStatisticsModel() {
        if (superClass != null)
            return superClass.getStatisticsModel();

        // An empty model rather than null, unlike the other getters.
        return new StatsModel();
    }

    public String getStatisticsWithoutMaintainState(StatsLevel statsLevel, String statisticsJson) {
        if (superClass == null)
            return null;

        return superClass.getStatisticsWithoutMaintainState(statsLevel, statisticsJson);
    }

    /**
     * Returns null without a delegate, whereas getStatisticsModel returns an empty model.
     */
    public StatsModel getStatisticsWithoutMaintainStateModel(StatsLevel statsLevel, String statisticsJson) {
        if (superClass == null)
            return null;

        return superClass.getStatisticsWithoutMaintainStateModel(statsLevel, statisticsJson);
    }

    public StatsModel getStatisticsWithoutMaintainStateModel(StatsLevel statsLevel, String statisticsJson, StatsLevel... statsLevel2) {
        if (superClass == null)
            return null;

        return superClass.getStatisticsWithoutMaintainStateModel(statsLevel, statisticsJson, statsLevel2);
    }

    public StatsSuperClass getSuperClass() {
        return superClass;
    }

    /**
     * Must be called from the activity's own onCreate; if the activity has no intent, no delegate
     * is made and every later call does nothing.
     */
    public void onCreate(Activity activity) {
        if (activity.getIntent() == null) return;
        superClass = new StatsSuperClass(activity);
        // Extras may be null when the intent carries none.
        superClass.onCreate(activity.getIntent().getExtras());
    }

    public void onDestroy() {
        // Safe to call even when onCreate made no delegate.
        if (superClass != null)
            superClass.onDestroy();
    }

    public void onResume() {
        if (superClass != null)
            superClass.onResume();
    }

    public void setDisableOnResumeMethod() {
        if (superClass != null)
            superClass.setDisableOnResumeMethod();
    }

    public void setEnableOnDestroyMethod() {
        if (superClass != null)
            superClass.setEnableOnDestroyMethod();
    }
}
