package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The schedule with the served windows: due 48-72 h after install, then 24-72 h after the last date. */
@RunWith(RobolectricTestRunner.class)
public class RatingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void installPhaseThenRepeatsEachRestartedWhenTheWindowHasPassed() {
        String h30 = hoursAgo(30), h47 = hoursAgo(47), h50 = hoursAgo(50), h80 = hoursAgo(80), h100 = hoursAgo(100);
        start(h47, h47, true); // not due yet
        assertTrue(prefs.getBoolean("first_install_check", true));
        assertEquals(h47, prefs.getString("init_date", ""));

        start(h80, h80, true); // window passed: both dates restart now
        assertTrue(prefs.getBoolean("first_install_check", true));
        assertEquals(DateUtils.getCurrentDate(), prefs.getString("init_date", ""));
        assertEquals(DateUtils.getCurrentDate(), prefs.getString("last_date", ""));

        start(h50, h50, true); // due: the install phase ends
        assertFalse(prefs.getBoolean("first_install_check", true));

        start(h100, h30, false); // repeat due: dates kept
        assertEquals(h30, prefs.getString("last_date", ""));
        start(h100, h80, false); // repeat window passed: only the last date restarts
        assertEquals(DateUtils.getCurrentDate(), prefs.getString("last_date", ""));
        assertEquals(h100, prefs.getString("init_date", ""));
    }

    private void start(String initDate, String lastDate, boolean installPhase) {
        prefs.edit().putString("init_date", initDate).putString("last_date", lastDate)
                .putBoolean("first_install_check", installPhase).commit();
        RatingManager.getInstance(activity).setSessionFirstInstallTime(48).setSessionRepeatTime(24)
                .setSessionDifferenceTime(72).start();
    }

    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }
}
