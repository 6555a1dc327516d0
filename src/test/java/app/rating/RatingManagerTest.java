/*
 * Checks RatingManager's prompt schedule and button outcomes by writing init_date, last_date and
 * first_install_check into the preferences file the schedule reads. start then runs the schedule
 * with a 48 h first-install time, a 24 h repeat time and a 72 h difference. The test inspects the
 * dialog shown, if any, and the preferences left behind. Dates use the hour format yyyyMMddHH, so
 * hoursAgo(n) gives a date n hours back.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import app.util.DateUtils;
import app.util.DialogContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The schedule with the served windows: due 48-72 h after install, then 24-72 h after the last date. */
@RunWith(RobolectricTestRunner.class)
public class RatingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The schedule's preferences file is named after the package with its dots removed.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName().replace(".", ""), 0);
    /**
     * A set-up activity for the manager to show its dialogs on and start the store page from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void installPhaseThenRepeatsEachRestartedWhenTheWindowHasPassed() {
        String h30 = hoursAgo(30), h47 = hoursAgo(47), h50 = hoursAgo(50), h80 = hoursAgo(80), h100 = hoursAgo(100);
        assertNull(start(h47, h47, true, false, false)); // not due yet
        assertTrue(prefs.getBoolean("first_install_check", true));
        // When the prompt is not due, the install date is left as it was.
        assertEquals(h47, prefs.getString("init_date", ""));

        assertNull(start(h80, h80, true, false, false)); // window passed: both dates restart now
        assertTrue(prefs.getBoolean("first_install_check", true));
        // A passed install window sets both dates to the current hour, so the 48 h wait starts
        // over.
        assertEquals(DateUtils.getCurrentDate(), prefs.getString("init_date", ""));
        assertEquals(DateUtils.getCurrentDate(), prefs.getString("last_date", ""));

        start(h50, h50, true, false, false).dismiss(); // due: the install phase ends, the prompt is the last date
        assertFalse(prefs.getBoolean("first_install_check", true));
        assertEquals(DateUtils.getCurrentDate(), prefs.getString("last_date", ""));

        // The install phase is over, and the last date is 30 h back, inside the 24-72 h repeat
        // window, so the prompt is due.
        start(h100, h30, false, false, false).dismiss(); // repeat due
        // In the repeat phase the install date is kept.
        assertEquals(h100, prefs.getString("init_date", ""));
        assertNull(start(h100, h80, false, false, false)); // repeat window passed: only the last date restarts
        assertEquals(DateUtils.getCurrentDate(), prefs.getString("last_date", ""));
        assertEquals(h100, prefs.getString("init_date", ""));
    }

    @Test
    public void positiveOnceOnlyOrNegativeNotAgainEndTheRatingOthersAskAgain() {
        // positive without rating_api: the store page; not once only, so asked again
        click(start(hoursAgo(50), hoursAgo(50), true, false, false), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Without the negative-ends flag, "Later" leaves rate_done false, so the prompt can come
        // again.
        click(start(hoursAgo(100), hoursAgo(30), false, false, false), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("rate_done", false));

        // With the negative-ends flag set, "Later" marks the rating done.
        click(start(hoursAgo(100), hoursAgo(30), false, false, true), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("rate_done", false));
        assertNull("done: due, yet not asked", start(hoursAgo(100), hoursAgo(30), false, false, false));

        // rate_done is cleared with commit, so the next run sees it at once.
        prefs.edit().putBoolean("rate_done", false).commit();
        // With show-only-once set, the positive button also marks the rating done.
        click(start(hoursAgo(100), hoursAgo(30), false, true, false), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("rate_done", false));
    }

    /** Runs the schedule from the given dates; returns the rating dialog it showed, or null. */
    private AlertDialog start(String initDate, String lastDate, boolean installPhase, boolean onlyOnce, boolean negativeEnds) {
        // commit writes synchronously, so start reads these values and not older ones.
        prefs.edit().putString("init_date", initDate).putString("last_date", lastDate)
                .putBoolean("first_install_check", installPhase).commit();
        // The reset means getLatestDialog returns null unless this run shows a dialog.
        ShadowDialog.reset();
        DialogContent content = new DialogContent();
        content.setTitle("Rate us");
        content.setPositiveButton("Rate");
        content.setNegativeButton("Later");
        // setRatingApi(false) makes the positive button open the store page instead of Play's
        // in-app review.
        RatingManager.getInstance(activity).setSessionFirstInstallTime(48).setSessionRepeatTime(24)
                .setSessionDifferenceTime(72).setShowOnlyOnce(onlyOnce).setRatingApi(false)
                .setNegativeButtonPressed(negativeEnds).setDialogContent(content).start();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Work the click posts to the main looper, such as starting the store page, runs only once
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String hoursAgo(int hours) {
        // The long literal keeps the product in long arithmetic; hoursAgo(50) subtracts 50 ×
        // 3,600,000 = 180,000,000 ms.
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }
}
