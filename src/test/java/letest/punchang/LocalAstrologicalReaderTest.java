/*
 * Opens category 884 through RunningApp, taps the third article row and checks that
 * LocalAstrological builds its pager with the tapped article selected. The pager's adapter is set
 * only after background loading, so the test waits before reading it. A model entry is then added
 * to the screen's private list by reflection. This checks that an ad page hides the floating
 * button and keeps the page beside it.
 */
package letest.punchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.List;

import letest.punchang.model.commonpojo.ArticleBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped article opens the reader, a pager of its category starting at that article. */
@RunWith(RobolectricTestRunner.class)
public class LocalAstrologicalReaderTest {
    private RunningApp run;

    @After
    public void tearDown() {
        run.server.stop();
    }

    @Test
    public void readerStartsAtTappedArticleAndAdPagesHideTheButton() throws Exception {
        run = new RunningApp(0);
        // openCategory returns the first tab's view; its list is filled from the server in the
        // background, so the test waits for five rows.
        RecyclerView rows = run.openCategory(884).findViewById(R.id.itemsRecyclerView);
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 5, 5000));
        RunningApp.row(rows, 2).findViewById(R.id.ll_today).performClick();
        Intent tapped = run.nextStarted();
        assertEquals("astrological", tapped.getStringExtra("from"));
        // The intent carries the tapped article's id and, under from, the screen it came from.
        assertEquals(117, tapped.getIntExtra("id", 0));

        LocalAstrological reader = Robolectric.buildActivity(LocalAstrological.class, tapped).setup().get();
        ViewPager pager = reader.findViewById(R.id.vp_detail);
        assertTrue(AppHost.idleUntil(() -> pager.getAdapter() != null, 5000));
        assertEquals(4, pager.getAdapter().getCount());
        // The reader selects page 1 for the tapped article, and that page's view carries the tag
        // pager_item1.
        assertEquals(1, pager.getCurrentItem());
        WebView page = pager.findViewWithTag("pager_item1").findViewById(R.id.webview_grammer_des);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The HTML must hold the article body and the day-mode colours, black on white; the
        // message argument prints the whole HTML on failure.
        assertTrue(html, html.contains("<li>5 मार्च</li>") && html.contains("color: #000; background-color: #FFF"));

        Field field = LocalAstrological.class.getDeclaredField("beanArrayList");
        field.setAccessible(true);
        ArticleBean ad = new ArticleBean();
        // A model id of 1 makes the adapter treat the entry as an ad page, which the hidden button
        // below shows.
        ad.setModelId(1);
        ((List<ArticleBean>) field.get(reader)).add(ad);
        pager.getAdapter().notifyDataSetChanged();
        View button = reader.findViewById(R.id.fb_main);
        pager.setCurrentItem(4);
        assertEquals(View.GONE, button.getVisibility());
        // The ad page is instantiated again to check that reusing the shared ad view leaves the
        // neighbouring article page in place.
        pager.getAdapter().instantiateItem(pager, 4); // an ad page again takes the shared ad view from the pager
        assertNotNull("the article beside it stays", pager.findViewWithTag("pager_item3"));
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
