/*
 * Gives an InterstitialCountActivity subclass the same statistics delegation as BaseStatsActivity.
 * onCreate builds a StatsSuperClass from this activity and its intent extras, and the resume and
 * destroy callbacks forward to it after the superclass has run. Each public statistics method
 * forwards to that delegate. Before onCreate, they are no-ops or return null, except
 * getStatisticsModel, which returns an empty model, and getStatisticsLevel, which builds a level
 * without the delegate.
 */
package com.config.statistics;

import android.os.Bundle;

import com.midanix.InterstitialCountActivity;
import com.config.statistics.model.StatsLevel;
import com.config.statistics.model.StatsModel;

public class BaseStatsAdsActivity extends InterstitialCountActivity {

    /**
     * Null only until onCreate. It is built once per activity instance and never cleared, so
     * onDestroy reaches the same instance that onCreate created.
     */
    private StatsSuperClass superClass;

    public BaseStatsAdsActivity() {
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

    public String getStatistics() {
        // Defaults to the encoded statistics.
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
     * Returns an empty model rather than null when no delegate exists yet.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs first, so its own setup is done before the delegate is built
        // with this activity.
        super.onCreate(savedInstanceState);
        superClass = new StatsSuperClass(this);
        // Unlike AppStatistics.onCreate, the intent is used without a null check. A null
        // getExtras() is passed on as is.
        superClass.onCreate(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // The superclass's teardown completes before the delegate's onDestroy runs.
        super.onDestroy();
        if (superClass != null)
            superClass.onDestroy();
    }

    @Override
    protected void onResume() {
        // The superclass resumes first, then the delegate is told.
        super.onResume();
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
