/*
 * Checks LocalAstrological's day pages against a content server that setUp starts, with the app
 * initialised and its remote config loaded before each test. Day rows are downloaded on
 * TaskRunner's worker, so drain queues an empty task behind that work and runs the main looper
 * until the task's result arrives. pick drives the calendar dialog as a user would and returns the
 * day handed to SingleHoroscopeActivity, or null. The download flag lives in AppPreferences under
 * KEY, and the failure test empties the main table first so rows from earlier tests cannot answer
 * it.
 */
package letest.punchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CalendarView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import com.config.config.ConfigManager;

import contentserver.ContentServer;
import letest.punchang.database.DatabaseHelper;
import letest.punchang.model.commonpojo.ArticleBean;
import letest.punchang.utils.TaskRunner;
import letest.punchang.utils.pref.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LocalAstrologicalTest {
    /**
     * Preference key under which the app records a finished day download.
     */
    private static final String KEY = "panchang-2018";
    private ContentServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, which port() reads back for the base URL.
        server = ContentServer.start(0);
        // ConfigManager is a process-wide singleton; a fresh process starts without one (and its hosts).
        Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        // With the static cleared, init builds a new ConfigManager that reads the base URLs
        // AppHost.start just set.
        config.set(null, null);
        AppHost.start("http://127.0.0.1:" + server.port() + "/");
        app = MyApplication.getInstance();
        app.init();
        // A timeout here fails setUp before any test runs.
        assertTrue(AppHost.idleUntil(() -> app.getConfigManager().isConfigLoaded(), 15000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstOpenDownloadsTheDaysAndShowsThem() {
        LocalAstrological screen = open();
        // The first open finds no finished download and shows this toast while it fetches.
        assertEquals("Wait for sometime We are Updating Content", ShadowToast.getTextOfLatestToast());
        // The flag and the adapter are set by separate steps, so the wait covers both before the
        // pages are counted.
        assertTrue(AppHost.idleUntil(() -> AppPreferences.isPanchangDownload(app, KEY) && pages(screen) > 0, 15000));
        assertEquals(100, pages(screen)); // fetchString's window of 100 days

        // Called directly, as the download callback would be, with success and the same key; drain
        // lets the reload finish.
        screen.onCustomResponse(true, KEY); // a second reload replaces the pages, it does not add to them
        drain();
        assertEquals(100, pages(screen));
    }

    @Test
    public void calendarOpensTheLoadedDayTheStoredDayAndNothingForADayWithoutRow() {
        LocalAstrological screen = open();
        assertTrue(AppHost.idleUntil(() -> pages(screen) > 0, 15000));
        Dialog calendar = openCalendar(screen);
        CalendarView cv = calendar.findViewById(R.id.calenderView);
        // The bounds are fixed millisecond values, so any change in the range the screen gives the
        // calendar fails here.
        assertEquals(1609459244000L, cv.getMinDate());
        assertEquals(1672448384000L, cv.getMaxDate());

        // Months count from 0, so 1 is the second month; this day is among the loaded pages and is
        // answered from them.
        assertEquals("2021-02-10", pick(screen, calendar, 2021, 1, 10).getDate()); // among the pages
        // This day lies outside the loaded pages but has a stored row.
        assertEquals("2022-06-15", pick(screen, calendar, 2022, 5, 15).getDate()); // fetchSingleData
        // No row exists for this day, so nothing starts and pick returns null.
        assertNull(pick(screen, calendar, 2023, 0, 5));
    }

    @Test
    public void failedDownloadLeavesTheKeyToFetchAgainAndControlsStillWork() throws Exception {
        // With the server stopped before the screen opens, the download fails.
        server.stop();
        // Rows left by earlier tests in this JVM would otherwise let the calendar find the day.
        emptyDays();
        LocalAstrological screen = open();
        drain();
        assertFalse(AppPreferences.isPanchangDownload(app, KEY));
        // -1 means the pager never got an adapter.
        assertEquals(-1, pages(screen));
        assertNull(pick(screen, openCalendar(screen), 2021, 1, 10));

        View share = screen.findViewById(R.id.fb_share);
        screen.findViewById(R.id.fb_main).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        screen.findViewById(R.id.fb_font).performClick();
        Dialog font = ShadowDialog.getLatestDialog();
        font.findViewById(R.id.dlg_plus_font).performClick();
        font.findViewById(R.id.dlg_plus_font).performClick();
        font.findViewById(R.id.dlg_minus_font).performClick();
        // Two increases and one decrease leave a net step up, ending at 110, and the zoom flag is
        // stored as set.
        assertEquals(110, AppPreferences.getZoomSize(app));
        assertTrue(AppPreferences.getBoolean(app, "is_zoom_size"));
        screen.findViewById(R.id.fb_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rl_night).performClick();
        assertFalse(AppPreferences.isDayMode(app));
        // Night mode paints the main content black.
        assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.content_main).getBackground()).getColor());
        screen.findViewById(R.id.fb_main).performClick();
        // A second press hides share again, so the main button toggles it.
        assertEquals(View.GONE, share.getVisibility());
    }

    /**
     * Sends the same from value that the home menu's first row sends for this screen.
     */
    private LocalAstrological open() {
        Intent intent = new Intent(app, LocalAstrological.class).putExtra("from", "localAstrological");
        return Robolectric.buildActivity(LocalAstrological.class, intent).setup().get();
    }

    /**
     * Page count, or -1 when the pager has no adapter yet.
     */
    private static int pages(LocalAstrological screen) {
        ViewPager pager = screen.findViewById(R.id.vp_detail);
        return pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    private static Dialog openCalendar(LocalAstrological screen) {
        // Selecting the menu item directly opens the dialog, which is then read back as the latest
        // dialog.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_calender));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the day (month from 0, as CalendarView gives it), presses "horoscope"; the day opened or null. */
    private static ArticleBean pick(LocalAstrological screen, Dialog calendar, int year, int month, int day) {
        // Calls the listener method directly, as the calendar would on a tap.
        screen.onSelectedDayChange(calendar.findViewById(R.id.calenderView), year, month, day);
        calendar.findViewById(R.id.dlg_btn_horoscope).performClick();
        // The button's lookup may run on the worker, so drain waits before the started intent is
        // read.
        drain();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // No started screen means no day was found.
        if (next == null) return null;
        assertEquals(SingleHoroscopeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("localAstrological", next.getStringExtra("from"));
        return (ArticleBean) next.getSerializableExtra("data");
    }

    /** Waits until the app's single worker has run everything queued before, and its results are delivered. */
    private static void drain() {
        // A one-element array lets the callback lambda set the flag.
        boolean[] done = {false};
        // On the single worker, this task runs after everything queued before it; its callback
        // sets done once the result is delivered.
        TaskRunner.getInstance().executeAsync(() -> null, r -> done[0] = true);
        assertTrue(AppHost.idleUntil(() -> done[0], 10000));
    }

    /** DatabaseHelper's handle outlives a test in this JVM (one process per device): start without days. */
    private void emptyDays() throws Exception {
        // The handle is static, so it is read with null as the target.
        Field handle = DatabaseHelper.class.getDeclaredField("db");
        handle.setAccessible(true);
        DatabaseHelper helper = app.getDbHelper();
        // The delete runs on the worker through callDBFunction, like the app's own database work,
        // and drain waits for it.
        TaskRunner.getInstance().executeAsync(() -> helper.callDBFunction(
                () -> ((SQLiteDatabase) handle.get(null)).delete("main", null, null)));
        drain();
    }
}
