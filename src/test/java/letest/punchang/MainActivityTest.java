/*
 * Starts the app through RunningApp before each test and stops its server afterwards. The first
 * test builds MainActivity from the intent SplashActivity queued and clicks each of the seventeen
 * home rows, checking every started intent. It then checks share, rate us, the privacy policy and
 * the offline path. The second test builds BrowserActivity and Webviewkundli directly, checking
 * each loaded address and the text zoom steps, and that share sends the address last loaded in the
 * page.
 */
package letest.punchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Start the app, the home menu, share, rate us, privacy policy and the kundli page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page address for this package; share sends it, and rate us opens it when no store app
     * answers.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=letest.punchang";
    private RunningApp run;

    @Before
    public void setUp() throws Exception {
        run = new RunningApp(0);
    }

    @After
    public void tearDown() {
        run.server.stop();
    }

    @Test
    public void homeRowsAndMenuStartTheirScreens() {
        assertEquals(MainActivity.class.getName(), run.firstScreen.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, run.firstScreen).setup().get();
        RecyclerView rows = main.findViewById(R.id.card_recycler_view);
        assertEquals(17, rows.getAdapter().getItemCount());
        // Category ids by row position; entries 0 and 1 are never read, and row 16 has no entry,
        // because those rows open other screens.
        int[] cats = {0, 810, 884, 676, 883, 1080, 679, 672, 668, 671, 670, 673, 674, 675, 678, 669};
        for (int i = 0; i < 17; i++) {
            View row = RunningApp.row(rows, i);
            // Rows show icons a1 to a16 by position, and the last row shows the privacy policy
            // icon.
            String icon = i == 16 ? "privacy_policy" : "a" + (i + 1);
            ImageView image = row.findViewById(R.id.iv_news);
            assertEquals(icon, main.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
            String title = ((TextView) row.findViewById(R.id.tv_news)).getText().toString();
            row.performClick();
            Intent started = run.nextStarted();
            // The short class name is relative to the package, hence the leading dot.
            String screen = started.getComponent().getShortClassName();
            if (i == 0) {
                assertEquals(".LocalAstrological", screen);
                assertEquals("localAstrological", started.getStringExtra("from"));
            } else if (i == 1) {
                assertEquals(".AllZodiac", screen);
            } else if (i == 16) {
                assertEquals(".BrowserActivity", screen);
            } else {
                assertEquals(".Astrological", screen);
                assertEquals(cats[i], started.getIntExtra("cat_id", -1));
                assertEquals(title, started.getStringExtra("cat_name"));
                // The icon passed on in image_res must be the same resource the row shows.
                assertEquals(icon, main.getResources().getResourceEntryName(started.getIntExtra("image_res", 0)));
            }
        }

        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = run.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.action_rateUs);
        // With activity checks off, every intent is recorded, so the first rate us goes to the
        // market address.
        assertEquals("market://details?id=letest.punchang", run.nextStarted().getDataString());
        // No store app on the device: only a browser answers, and rate us falls back to the web page.
        shadowOf(run.app).checkActivities(true);
        // Only the web address resolves, so once checks are on, the market intent fails and rate
        // us falls back.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        shadowOf(main).clickMenuItem(R.id.action_rateUs);
        assertEquals(STORE, run.nextStarted().getDataString());
        // Checks are turned off again so later intents need no resolve entry.
        shadowOf(run.app).checkActivities(false);

        shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
        assertEquals(new ComponentName(main, BrowserActivity.class), run.nextStarted().getComponent());

        // With no active network the app shows the offline toast, yet the row still starts its
        // screen.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Position 3 is the row for category 676, as the check below confirms.
        main.onCustomClick(3);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(676, run.nextStarted().getIntExtra("cat_id", -1));
    }

    @Test
    public void policyPageAndKundliPage() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView policy = browser.findViewById(R.id.webView);
        assertEquals(browser.getString(R.string.privacy_policy_url), shadowOf(policy).getLastLoadedUrl());
        browser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(browser.isFinishing());

        Webviewkundli kundli = Robolectric.buildActivity(Webviewkundli.class).setup().get();
        WebView page = kundli.findViewById(R.id.webview);
        assertEquals("https://www.astrosage.com/hindi/kundli.asp", shadowOf(page).getLastLoadedUrl());
        shadowOf(kundli).clickMenuItem(R.id.action_increase);
        // The two results fix the step at 10 from 100: one increase gives 110, and two decreases
        // then give 90.
        assertEquals(110, page.getSettings().getTextZoom());
        shadowOf(kundli).clickMenuItem(R.id.action_desc);
        shadowOf(kundli).clickMenuItem(R.id.action_desc);
        assertEquals(90, page.getSettings().getTextZoom());
        // A tapped link loads inside the page and is what share sends.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://kundli.example/chart"));
        assertEquals("https://kundli.example/chart", shadowOf(page).getLastLoadedUrl());
        shadowOf(kundli).clickMenuItem(R.id.action_share);
        Intent share = run.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share text is the current page address, a blank line, then the store address.
        assertEquals("https://kundli.example/chart\n\n" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
