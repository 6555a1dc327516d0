/*
 * Starts the app against a fresh content server through RunningApp, checks the twelve-sign grid in
 * AllZodiac, then follows the first sign into Astrological and compares its four pager pages with
 * fixed titles and category numbers. The daily page's rows arrive from the server in the
 * background, so the test waits for them.
 */
package letest.punchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The horoscope grid and a sign's four period tabs. */
@RunWith(RobolectricTestRunner.class)
public class AstrologicalTest {
    private RunningApp run;

    @After
    public void tearDown() {
        run.server.stop();
    }

    @Test
    public void signOpensFourPeriodTabsFromItsArray() throws Exception {
        run = new RunningApp(0);
        AllZodiac zodiac = Robolectric.buildActivity(AllZodiac.class).setup().get();
        RecyclerView grid = zodiac.findViewById(R.id.card_recycler_view);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Position 11 is the last sign; its icon is matched by resource entry name, which the
        // shadow drawable records from the id it was created with.
        ImageView pisces = RunningApp.row(grid, 11).findViewById(R.id.iv_news);
        assertEquals("zodiac_12", zodiac.getResources().getResourceEntryName(shadowOf(pisces.getDrawable()).getCreatedFromResId()));

        RunningApp.row(grid, 0).performClick();
        // The click only queues an intent, so the intent is taken from the application's queue and
        // built into the activity by hand.
        Intent sign = run.nextStarted();
        assertEquals("811", sign.getStringExtra("cat_sub_id"));
        Astrological tabs = Robolectric.buildActivity(Astrological.class, sign).setup().get();
        assertEquals("Aries (मेष)", tabs.getSupportActionBar().getTitle());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter();
        String[] titles = {"दैनिक", "साप्ताहिक", "मासिक", "वार्षिक"};
        int[] cats = {1101, 1103, 1104, 1105};
        assertEquals(4, pages.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], pages.getPageTitle(i));
            // getItem creates each page fragment; its arguments carry the category number and the
            // image resource passed on from the sign's intent.
            assertEquals(cats[i], pages.getItem(i).getArguments().getInt("cat_id"));
            assertEquals(sign.getIntExtra("image_res", 0), pages.getItem(i).getArguments().getInt("image_res"));
        }
        RecyclerView daily = pages.getItem(0).getView().findViewById(R.id.itemsRecyclerView);
        // The looper runs until five rows are delivered or five seconds pass.
        assertTrue(AppHost.idleUntil(() -> daily.getAdapter().getItemCount() == 5, 5000));
        TextView first = RunningApp.row(daily, 0).findViewById(R.id.tv_tittle);
        assertEquals("मेष राशिफल - आज", first.getText().toString());
    }
}
