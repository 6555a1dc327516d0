package com.config.statistics;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.config.statistics.model.StatsLevel;
import com.config.statistics.model.StatsModel;

/**
 * Activity base that builds its statistics delegate from the launching intent's extras during
 * onCreate.
 */
public class BaseStatsActivity extends AppCompatActivity {
    /**
     * Null until onCreate has run, so methods called earlier do nothing or return null.
     */
    private StatsSuperClass superClass;

    public BaseStatsActivity() {
    }

    /**
     * Does nothing when called before onCreate.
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

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    public String getStatistics() {
        // Defaults to clearing the collected statistics after they are read.
        return getStatistics(true);
    }

    public String getStatistics(boolean clearStatistics) {
        // Returns null when called before onCreate.
        if (superClass == null)
            return null;
        return superClass.getStatistics(clearStatistics);
    }

    public StatsLevel getStatisticsLevel(int levelId, String levelValue) {
        // Needs no delegate, so it works at any point in the lifecycle.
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

    public StatsModel getStatisticsWithoutMaintainStateModel(StatsLevel statsLevel, String statisticsJson) {
        // Returns null before onCreate, whereas getStatisticsModel returns an empty model.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework onCreate runs first, so the activity is fully set up before the delegate
        // reads its extras.
        super.onCreate(savedInstanceState);
        
        superClass = new StatsSuperClass(this);
        // Extras may be null when the intent carries none.
        superClass.onCreate(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // The framework teardown runs before the delegate's onDestroy.
        super.onDestroy();
        
        if (superClass != null)
            superClass.onDestroy();
    }

    @Override
    protected void onResume() {
        // The framework resume runs before the delegate's onResume.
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
