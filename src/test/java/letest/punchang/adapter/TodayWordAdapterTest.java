/*
 * Binds TodayWordAdapter rows by hand, without a layout pass, to check two rules: for which
 * category ids the date is hidden, and which bound row calls the load-more callback. Each bind
 * makes a holder of the row's view type on a fresh FrameLayout parent and binds it, as a
 * RecyclerView would. loadMoreCalls counts callback calls across all adapters built in one test.
 */
package letest.punchang.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.PicassoProvider;

import letest.punchang.R;
import letest.punchang.model.commonpojo.CommonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The article row rules: which categories show no date, and which row asks for more. */
@RunWith(RobolectricTestRunner.class)
public class TodayWordAdapterTest {
    /**
     * JUnit makes a new instance for each test, so this activity and loadMoreCalls start fresh
     * each time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int loadMoreCalls;

    @Before
    public void setUp() {
        // Registers PicassoProvider, from which Picasso takes its context, before any row is
        // bound.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void dateIsHiddenOnlyForTheListedCategories() {
        // All 11 listed categories must hide the date.
        int[] undated = {676, 1080, 679, 672, 671, 670, 673, 674, 675, 678, 669};
        // Id 0 stands for a category outside the list, and it keeps the date.
        int[] dated = {884, 883, 668, 1101, 0};
        for (int cat : undated) {
            assertEquals("cat " + cat, View.GONE, dateOf(cat).getVisibility());
        }
        for (int cat : dated) {
            assertEquals("cat " + cat, View.VISIBLE, dateOf(cat).getVisibility());
        }
    }

    @Test
    public void loadMoreAsksAtTheLastArticleRow() {
        TodayWordAdapter plain = adapter(884, articles(3, false));
        // Three plain articles take positions 0 to 2, and binding position 1 does not ask for
        // more.
        bind(plain, 1);
        assertEquals(0, loadMoreCalls);
        bind(plain, 2);
        // Binding the last position, 2, asks once.
        assertEquals(1, loadMoreCalls);
        // A trailing ad row moves the request to the article before it.
        TodayWordAdapter endingInAd = adapter(884, articles(3, true));
        bind(endingInAd, 1);
        // When position 2 is an ad, binding position 1 asks, which brings the count to 2.
        assertEquals(2, loadMoreCalls);
    }

    private View dateOf(int catId) {
        return bind(adapter(catId, articles(1, false)), 0).findViewById(R.id.tv_date);
    }

    private TodayWordAdapter adapter(int catId, List<CommonModel> rows) {
        // The row-click callback does nothing, and the load-more callback only counts.
        return new TodayWordAdapter(activity, rows, 0, pos -> { }, () -> loadMoreCalls++, catId);
    }

    private static List<CommonModel> articles(int count, boolean lastIsAd) {
        List<CommonModel> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CommonModel row = new CommonModel();
            // Ids go down from 100, so the rows are newest first.
            row.setId(100 - i);
            row.setTitle("t" + i);
            row.setUpdatedAt("2021-03-01 05:00:00");
            rows.add(row);
        }
        // Only the last row's model id is set, 1 making it an ad row, so count must be at least 1.
        rows.get(count - 1).setModelId(lastIsAd ? 1 : 0);
        return rows;
    }

    private View bind(TodayWordAdapter adapter, int position) {
        // getItemViewType picks the row kind, so an ad row gets the ad layout and not the article
        // one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
