/*
 * Keeps a breadcrumb trail of numbered levels for one screen and publishes it to the rest of the
 * app. On creation the trail is restored from a saved-state bundle or copied from the process-wide
 * LastStats. The add and remove calls then change it, and each change pushes a copy back to
 * LastStats plus a Base64 JSON form to ConfigManager. isValidData is the gate for every addition:
 * it rejects duplicate ids, and a "content" level is always the last level. A second content
 * level, or a content level on an empty trail, wipes the trail instead of being added.
 */
package com.config.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.statistics.model.StatsLevel;
import com.config.statistics.model.StatsModel;
import com.config.statistics.serialization.StatsSerializer;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.config.util.EncryptData;
import com.config.util.Logger;

public class StatsSuperClass {

    private final Context context;
    /**
     * The live trail for this instance; it is only ever handed out as a copy, so callers cannot
     * edit it in place.
     */
    private StatsModel statisticsModel;
    /**
     * Created on first use, so it binds to the looper of the thread that first logs, normally the
     * main thread.
     */
    private Handler handler;
    /**
     * Set by setEnableOnDestroyMethod so that onDestroy wipes the shared LastStats.
     */
    private boolean isClearLastSavedData = false;
    /**
     * Set by setDisableOnResumeMethod so that onResume stops republishing this trail.
     */
    private boolean isDisableOnResumeMethod = false;

    public StatsSuperClass(Context context) {
        this.context = context;
    }

    private void addMoreDetails() {
        addMoreDetails(statisticsModel);
    }

    /**
     * Returns true only when level may be appended to model. orderType must not be null, because
     * equalsIgnoreCase is called on it. Example: with levels [id 5, id 7] and no content level,
     * category id 9 passes, but id 7 fails as a duplicate.
     */
    private boolean isValidData(StatsModel model, StatsLevel level, String orderType) {
        if (!ConfigPreferences.isEnableStatistics(context) || model == null || level == null || level.getId() == 0) {
            // A rejected content level also drops the shared trail, so later screens do not
            // inherit a stale path.
            if (orderType.equalsIgnoreCase("content")) {
                LastStats.clear(context);
            }
            return false;
        }
        boolean isContentExists = false;
        boolean isLevelExists = false;
        // For content levels the loop checks every level, because it must find any existing
        // content entry. Other types stop at the first matching id.
        for (StatsLevel statsLevel : model.getLevels()) {
            if (orderType.equalsIgnoreCase("content")) {
                if (statsLevel.getLevelType().equalsIgnoreCase("content")) {
                    isContentExists = true;
                }
                if (statsLevel.getId() == level.getId()) {
                    isLevelExists = true;
                }
            } else {
                if (statsLevel.getId() == level.getId()) {
                    isLevelExists = true;
                    break;
                }
            }
        }
        //If content level exists
        if (orderType.equalsIgnoreCase("content") && (isContentExists || model.getLevels().size() == 0)) {
            if (model != null) {
                model.getLevels().clear();
            }
            LastStats.clear(context);
            return false; //For avoid adding content type another level
        }
        // When a content level already exists, or the trail is empty, the model's levels and
        // LastStats were both cleared above, so nothing is appended.
        return !isLevelExists;
    }

    private void printCurrentStatsLog() {
        try {
            //Print stats log
            if (ConfigManager.getInstance().isEnableDebugMode() && ConfigManager.getInstance().isEnabledStatsLog() &&
                    ConfigManager.getInstance().isEnableStatistics() &&
                    ConfigPreferences.isEnableStatsInUpcomingActivities(context)) {
                // Logging needs debug mode, the stats log, statistics and upcoming-activity stats
                // all enabled.
                if (handler == null) {
                    handler = new Handler();
                }
                // Waits 1500 ms before logging the unencoded JSON, or a fixed message when there
                // are no levels.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String stats = getStatistics(false);
                        Logger.stats(context.getClass().getSimpleName(), stats == null ? "Previous levels not exists." : stats);
                    }
                }, 1500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLastStats() {
        //Temp update statistics in singleton
        if (ConfigPreferences.isEnableStatistics(context) && ConfigPreferences.isEnableStatsInUpcomingActivities(context)) {
            if (statisticsModel != null) {
                // Stores a copy with its own list, so later edits here do not change what
                // LastStats holds.
                LastStats.setLastStats(context, statisticsModel.copy());
            }
            if (ConfigManager.getInstance() != null) {
                // Publishes the Base64 form, which is null when the trail has no levels.
                ConfigManager.getInstance().setAppLevelStats(getStatistics());
            }
        }
    }

    public StatsSuperClass getSuperClass() {
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {
        // A bundle saved under "statistics" takes precedence over LastStats and is republished at
        // once.
        if (savedInstanceState != null && savedInstanceState.getSerializable("statistics") instanceof StatsModel) {
            statisticsModel = ((StatsModel) savedInstanceState.getSerializable("statistics")).copy();
            //Temp update statistics in singleton
            updateLastStats();
        } else if (statisticsModel == null) {
            // A new screen inherits a copy of the trail left by the previous one. An existing
            // model is kept as it is.
            statisticsModel = LastStats.getLastStats(context).copy();
        }
        // Stamps are rewritten on every create, so the timestamp reflects the latest creation.
        addMoreDetails();
    }

    public void onResume() {
        //Temp update statistics in singleton
        //Update data in singleton
        if (!isDisableOnResumeMethod) {
            this.updateLastStats();
        }

        this.printCurrentStatsLog();
    }

    public void attachStatsModel(Intent intent) {
        if (intent != null) {
            // Uses the same "statistics" key that onCreate reads from a saved-state bundle.
            intent.putExtra("statistics", statisticsModel);
        }
    }

    public void onDestroy() {
        //Clear last stats
        if (isClearLastSavedData) {
            // Only runs when setEnableOnDestroyMethod was called earlier.
            LastStats.clear(context);
        }
    }

    /**
     * Fills the header fields that StatsBase serializes. The timestamp is refreshed on every call.
     */
    public void addMoreDetails(StatsModel statisticsModel) {
        if (statisticsModel != null) {
            statisticsModel.setApplicationId(context.getPackageName());
            statisticsModel.setType(3);
            statisticsModel.setIndex(1);
            statisticsModel.setUuid(CryptoUtil.getUuidSimple(context));
            statisticsModel.setTimestamp(ConfigUtil.getCurrentTimeStamp());
        }
    }

    //new model without last sub category
    public void addNewStatistics(StatsLevel level) {
        // Clears both the shared trail and the local one, so level starts a fresh path as a
        // category.
        LastStats.clear(context);
        if (statisticsModel != null && statisticsModel.getLevels() != null) {
            statisticsModel.getLevels().clear();
        }
        addStatistics(level, "category");
    }

    //Temp update statistics in singleton
    public void addStatistics(StatsLevel level) {
        addStatistics(level, "category");
    }

    //Temp update statistics in singleton
    public void addStatistics(StatsLevel level, String orderType) {
        if (statisticsModel != null && ConfigPreferences.isEnableStatsInUpcomingActivities(context) && isValidData(statisticsModel, level, orderType)) {
            // The index is the 1-based position. Example: two existing levels give the new one
            // index 3.
            level.setIndex(statisticsModel.getLevels() != null ? statisticsModel.getLevels().size() + 1 : 0);
            level.setLevelType(orderType);
            statisticsModel.getLevels().add(level);
        }
        // Runs even when nothing was added, so a wipe caused by a second content level is
        // published too.
        updateLastStats();
    }

    //content is last sub category
    //Temp update statistics in singleton
    public void addStatisticsContent(StatsLevel level) {
        addStatistics(level, "content");
    }

    public void disableStatsInUpcomingActivities(boolean isForever) {
        if (isForever) {
            StatsManager.disableStatsInUpcomingActivities(context);
        } else {
            ConfigPreferences.setEnableStatsInUpcomingActivities(context, true);
        }
    }

    public String getStatistics() {
        return getStatistics(true);
    }

    public String getStatistics(boolean needEncoded) {
        String result = null;
        if (ConfigPreferences.isEnableStatistics(context) && ConfigPreferences.isEnableStatsInUpcomingActivities(context)) {
            // Returns null when stats are disabled or the trail is empty, never an empty JSON
            // string.
            if (statisticsModel != null && statisticsModel.getLevels().size() != 0) {
                if (needEncoded) {
                    result = EncryptData.encode(StatsSerializer.toJson(statisticsModel));
                } else {
                    result = StatsSerializer.toJson(statisticsModel);
                }
            }
        }
        return result;
    }

    public StatsLevel getStatisticsLevel(int levelId, String orderType) {
        return new StatsLevel(levelId, orderType);
    }

    public StatsModel getStatisticsModel() {
        // Returns a copy, or an empty model when none exists yet; edits by the caller never reach
        // this instance.
        return statisticsModel != null ? statisticsModel.copy() : new StatsModel();
    }

    public String getStatisticsWithoutMaintainState(StatsLevel level, String orderType) {
        return EncryptData.encode(StatsSerializer.toJson(getStatisticsWithoutMaintainStateModel(level, orderType)));
    }

    public StatsModel getStatisticsWithoutMaintainStateModel(StatsLevel level, String orderType) {
        if (!ConfigPreferences.isEnableStatistics(context)) {
            return null;
        }
        // Builds a one-off trail from LastStats rather than from this instance's model and stores
        // nothing back. The passed level still gets its index and type set.
        StatsModel statisticsModelNew = LastStats.getLastStats(context).copy();
        if (statisticsModelNew != null && statisticsModelNew.getLevels().size() != 0) {
            if (isValidData(statisticsModelNew, level, orderType)) {
                level.setIndex(statisticsModelNew.getLevels() != null ? statisticsModelNew.getLevels().size() + 1 : 0);
                level.setLevelType(orderType);
                statisticsModelNew.getLevels().add(level);
                if (TextUtils.isEmpty(statisticsModelNew.getApplicationId())) {
                    addMoreDetails(statisticsModelNew);
                }
            }
            return statisticsModelNew;
        }
        return null;
    }

    public StatsModel getStatisticsWithoutMaintainStateModel(StatsLevel mainLevel, String mainLevelOrderType, StatsLevel... level) {
        if (!ConfigPreferences.isEnableStatistics(context)) {
            return null;
        }
        StatsModel statisticsModelNew = LastStats.getLastStats(context).copy();
        if (statisticsModelNew != null && statisticsModelNew.getLevels().size() != 0) {
            // Each extra level keeps its own level type. Validation runs against the growing
            // model, so repeated ids among the extras are skipped.
            for (StatsLevel levelTemp : level) {
                if (isValidData(statisticsModelNew, levelTemp, levelTemp.getLevelType())) {
                    levelTemp.setIndex(statisticsModelNew.getLevels() != null ? statisticsModelNew.getLevels().size() + 1 : 0);
                    statisticsModelNew.getLevels().add(levelTemp);
                }
            }
            // The main level is checked last, so it is appended after all accepted extras and gets
            // the highest index.
            if (isValidData(statisticsModelNew, mainLevel, mainLevelOrderType)) {
                mainLevel.setIndex(statisticsModelNew.getLevels() != null ? statisticsModelNew.getLevels().size() + 1 : 0);
                mainLevel.setLevelType(mainLevelOrderType);
                statisticsModelNew.getLevels().add(mainLevel);
                if (TextUtils.isEmpty(statisticsModelNew.getApplicationId())) {
                    addMoreDetails(statisticsModelNew);
                }
            }
            return statisticsModelNew;
        }
        return null;
    }

    public void removeLastStatistics() {
        if (statisticsModel != null) {
            if (statisticsModel.getLevels().size() > 0) {
                // Drops the newest level. Nothing happens on an empty trail, but the trail is
                // still republished.
                statisticsModel.getLevels().remove(statisticsModel.getLevels().size() - 1);
            }
        }
        updateLastStats();
    }

    //Skip updating stats in onResume
    public void setDisableOnResumeMethod() {
        isDisableOnResumeMethod = true;
    }

    //Clear last stats
    public void setEnableOnDestroyMethod() {
        isClearLastSavedData = true;
    }
}
