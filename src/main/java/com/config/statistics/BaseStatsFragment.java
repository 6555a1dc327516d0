/*
 * Fragment counterpart of BaseStatsActivity. In the fragment's onCreate, it builds a
 * StatsSuperClass from the host activity and the fragment's arguments bundle, rather than from an
 * intent. It forwards onResume and onDestroy to the delegate after the fragment's own handling.
 * The statistics methods forward to that delegate. Before onCreate, they do nothing or return
 * null, except getStatisticsModel, which returns an empty model, and getStatisticsLevel, which
 * only builds a level object.
 */
package com.config.statistics;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.config.statistics.model.StatsLevel;
import com.config.statistics.model.StatsModel;

public class BaseStatsFragment extends Fragment {

    /**
     * Assigned in onCreate and kept for the fragment's lifetime, so null is seen only by calls
     * made before onCreate.
     */
    private StatsSuperClass superClass;

    public BaseStatsFragment() {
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
     * Returns an empty model rather than null, so callers need no null check before onCreate.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is built for the host activity returned by getActivity() at this point, not
        // for the fragment itself.
        superClass = new StatsSuperClass(getActivity());
        // getArguments() is null when no arguments were set on the fragment, and that null is
        // passed on unchanged.
        superClass.onCreate(getArguments());
    }

    @Override
    public void onDestroy() {
        // The fragment's own teardown runs before the delegate's onDestroy.
        super.onDestroy();
        if (superClass != null)
            superClass.onDestroy();


    }

    @Override
    public void onResume() {
        // The fragment resumes first, then the delegate is told.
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
