/*
 * Checks the chain of statistics levels that screens share through saved state: category levels
 * append in order and carry on into later screens, and a content level ends and encodes the chain.
 * A repeated level, id 0 and null are dropped, and the switches for statistics and for upcoming
 * screens stop recording. Before each test the config manager and preferences singletons are
 * nulled and statistics are enabled. The saved chain is read back through a fresh screen() or
 * through LastStats.
 */
package com.config.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.statistics.model.StatsLevel;
import com.config.statistics.model.StatsModel;
import com.config.util.CryptoUtil;
import com.config.util.EncryptData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StatsSuperClassTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Singletons outlive a test in Robolectric's shared class loader: start each test afresh.
        for (Field field : new Field[]{ConfigManager.class.getDeclaredField("instance"),
                ConfigPreferences.class.getDeclaredField("sharedPreferences")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app, "code", null, false).setEnableStatistics(true);
    }

    /**
     * Renders each level as id, space, type and semicolon, so an empty chain gives an empty
     * string.
     */
    private static String levels(StatsModel model) {
        StringBuilder text = new StringBuilder();
        for (StatsLevel level : model.getLevels()) {
            text.append(level.getId()).append(' ').append(level.getLevelType()).append(';');
        }
        return text.toString();
    }

    /** A new screen: it continues the saved levels. */
    private StatsSuperClass screen() {
        StatsSuperClass stats = new StatsSuperClass(app);
        stats.onCreate(null);
        return stats;
    }

    @Test
    public void levelsAddedOnTwoScreensComeBackInOrderWithTheirTypes() {
        BaseStatsActivity first = Robolectric.buildActivity(BaseStatsActivity.class).setup().get();
        first.addStatistics(first.getStatisticsLevel(5, "category"));
        first.addStatistics(first.getStatisticsLevel(7, "category"));
        // The second activity continues the chain the first one saved, so its content level
        // becomes index 3.
        BaseStatsActivity second = Robolectric.buildActivity(BaseStatsActivity.class).setup().get();
        second.addStatisticsContent(second.getStatisticsLevel(9, "content"));

        String uuid = CryptoUtil.getUuidSimple(app);
        // getStatistics gives the chain encoded, and decoding it yields the JSON compared below.
        String json = EncryptData.decode(second.getStatistics());
        // The timestamp is the current time, so it is pulled out of the JSON, only its yyyy-MM-dd
        // HH:mm:ss shape is checked, and it is then spliced into the expected text.
        String timestamp = json.replaceAll(".*\"timestamp\":\"([^\"]*)\".*", "$1");
        assertTrue(timestamp, timestamp.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Indexes run 1 to 3 across both screens in the order the levels were added, and the uuid
        // is the one CryptoUtil returns.
        assertEquals("{\"levels\":[{\"id\":5,\"level_type\":\"category\",\"index\":1},{\"id\":7,\"level_type\":\"category\",\"index\":2},"
                        + "{\"id\":9,\"level_type\":\"content\",\"index\":3}],\"application_id\":\"letest.punchang\",\"index\":1,\"type\":3,"
                        + "\"uuid\":\"" + uuid + "\",\"timestamp\":\"" + timestamp + "\"}", json);
    }

    @Test
    public void repeatedAndEmptyLevelsAreNotRecorded() {
        StatsSuperClass stats = screen();
        // Only one 5 is kept: the repeated 5, the id 0 level and null are each ignored.
        stats.addStatistics(new StatsLevel(5, "category"));
        stats.addStatistics(new StatsLevel(5, "category"));
        stats.addStatistics(new StatsLevel(0, "category"));
        stats.addStatistics(null);
        assertEquals("5 category;", levels(stats.getStatisticsModel()));
    }

    @Test
    public void aContentLevelEndsTheChain() {
        StatsSuperClass stats = screen();
        stats.addStatisticsContent(new StatsLevel(9, "content"));
        assertNull("a chain cannot start with content", stats.getStatistics(false));

        // After a category, the content level completes the chain, and the saved chain holds both,
        // as a fresh screen shows.
        stats.addStatistics(new StatsLevel(5, "category"));
        stats.addStatisticsContent(new StatsLevel(9, "content"));
        assertEquals("5 category;9 content;", levels(screen().getStatisticsModel()));
        // A second content on the ended chain gives no statistics and clears the saved levels.
        stats.addStatisticsContent(new StatsLevel(10, "content"));
        assertNull(stats.getStatistics(false));
        assertEquals("", levels(screen().getStatisticsModel()));
    }

    @Test
    public void withStatisticsOffNothingIsRecordedAndContentClearsTheSavedLevels() {
        StatsSuperClass stats = screen();
        stats.addStatistics(new StatsLevel(5, "category"));
        // Switched off after the first level: level 7 is not saved, but content still clears the
        // saved chain.
        ConfigPreferences.setEnableStatistics(app, false);
        stats.addStatistics(new StatsLevel(7, "category"));
        assertEquals("5 category;", levels(LastStats.getLastStats(app)));
        stats.addStatisticsContent(new StatsLevel(9, "content"));
        assertEquals("", levels(LastStats.getLastStats(app)));
    }

    @Test
    public void disableStopsUpcomingScreensAndClearStartsAfresh() {
        StatsSuperClass stats = screen();
        stats.addStatistics(new StatsLevel(5, "category"));
        // true stops recording in screens created afterwards, so next gives no statistics for its
        // level 7.
        stats.disableStatsInUpcomingActivities(true);
        StatsSuperClass next = screen();
        next.addStatistics(new StatsLevel(7, "category"));
        assertNull(next.getStatistics(false));

        // false turns recording back on for new screens, and the saved 5 is still there; clear
        // then empties it.
        next.disableStatsInUpcomingActivities(false);
        assertEquals("5 category;", levels(screen().getStatisticsModel()));
        StatsManager.clear(app);
        assertEquals("", levels(screen().getStatisticsModel()));
    }

    @Test
    public void withoutMaintainStateAddsTheGivenLevelsToACopy() {
        StatsSuperClass stats = screen();
        stats.addStatistics(new StatsLevel(5, "category"));
        // Builds a copy of the chain with the given category levels after the saved 5 and the
        // content level last, while the saved chain stays as it was.
        StatsModel model = stats.getStatisticsWithoutMaintainStateModel(stats.getStatisticsLevel(20, "content"), "content",
                stats.getStatisticsLevel(18, "category"), stats.getStatisticsLevel(19, "category"));
        assertEquals("5 category;18 category;19 category;20 content;", levels(model));
        assertEquals("5 category;", levels(screen().getStatisticsModel()));
        stats.getStatisticsModel().getLevels().add(new StatsLevel(6, "category"));
        assertEquals("a copy has a list of its own", "5 category;", levels(stats.getStatisticsModel()));

        // A screen whose own chain ended in content is checked against the saved chain, and keeps its own.
        StatsSuperClass ended = screen();
        ended.addStatisticsContent(new StatsLevel(9, "content"));
        // The saved chain grows to 5 and 7 after ended has finished its own 5, 9 chain.
        stats.addStatistics(new StatsLevel(7, "category"));
        // The result is the saved 5 and 7 followed by 20, while ended's model and LastStats stay
        // unchanged.
        model = ended.getStatisticsWithoutMaintainStateModel(new StatsLevel(20, "content"), "content");
        assertEquals("5 category;7 category;20 content;", levels(model));
        assertEquals("5 category;9 content;", levels(ended.getStatisticsModel()));
        assertEquals("5 category;7 category;", levels(LastStats.getLastStats(app)));
    }
}
