/*
 * Lets a host that cannot extend the base statistics classes use a StatsSuperClass by composition.
 * The host must call onCreate(activity) first, which builds the delegate from the activity and its
 * intent extras. It then forwards onResume and onDestroy from its own lifecycle. Until a delegate
 * exists, the void methods do nothing and the getters return null, with two exceptions:
 * getStatisticsModel returns an empty StatsModel, and getStatisticsLevel never touches the
 * delegate.
 */
package com.config.statistics;

import android.app.Activity;

import com.config.statistics.model.StatsLevel;
import com.config.statistics.model.StatsModel;

public class AppStatistics {
    /**
     * Null until onCreate runs with an activity whose intent is non-null. Each later successful
     * onCreate replaces it with a fresh instance.
     */
    private StatsSuperClass superClass;

    public AppStatistics() {
    }

    public void addNewStatistics(StatsLevel statsLevel) {
        if (superClass != null)
            superClass.addNewStatistics(statsLevel);
    }

    public void addStatistics(StatsLevel statsLevel) {
        if (superClass != null)
            superClass.addStatistics(statsLevel);
    }

    public void addStatistics(StatsLevel statsLevel, String orderType) {
        if (superClass != null)
            superClass.addStatistics(statsLevel, orderType);
    }

    public void addStatisticsContent(StatsLevel statsLevel) {
        if (superClass != null)
            superClass.addStatisticsContent(statsLevel);
    }

    public void disableStatsInUpcomingActivities(boolean isForever) {
        if (superClass != null)
            superClass.disableStatsInUpcomingActivities(isForever);
    }

    /**
     * Defaults to the encoded statistics.
     */
    public String getStatistics() {
        return getStatistics(true);
    }

    public String getStatistics(boolean needEncoded) {
        if (superClass == null)
            return null;
        return superClass.getStatistics(needEncoded);
    }

    public StatsLevel getStatisticsLevel(int levelId, String orderType) {
        return new StatsLevel(levelId, orderType);
    }

    /**
     * Falls back to an empty model instead of null, unlike the other getters, so callers can read
     * it before onCreate without a null check.
     */
    public StatsModel getStatisticsModel() {
        if (superClass != null)
            return superClass.getStatisticsModel();

        return new StatsModel();
    }

    public String getStatisticsWithoutMaintainState(StatsLevel statsLevel, String orderType) {
        if (superClass == null)
            return null;

        return superClass.getStatisticsWithoutMaintainState(statsLevel, orderType);
    }

    public StatsModel getStatisticsWithoutMaintainStateModel(StatsLevel statsLevel, String orderType) {
        if (superClass == null)
            return null;

        return superClass.getStatisticsWithoutMaintainStateModel(statsLevel, orderType);
    }

    public StatsModel getStatisticsWithoutMaintainStateModel(StatsLevel statsLevel, String orderType, StatsLevel... levels) {
        if (superClass == null)
            return null;

        return superClass.getStatisticsWithoutMaintainStateModel(statsLevel, orderType, levels);
    }

    public StatsSuperClass getSuperClass() {
        return superClass;
    }

    public void onCreate(Activity activity) {
        // With no intent, no delegate is built. On a first call, statistics stay disabled; on a
        // repeat call, the previous delegate is kept.
        if (activity.getIntent() == null) return;
        superClass = new StatsSuperClass(activity);
        // getExtras() is null when the intent carries no extras, and that null is handed to the
        // delegate unchanged.
        superClass.onCreate(activity.getIntent().getExtras());
    }

    public void onDestroy() {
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
