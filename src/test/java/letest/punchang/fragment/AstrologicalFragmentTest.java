/*
 * Opens a category's article list through RunningApp, which serves content from the content
 * server. The first test shows the list online, stores it, reads it back from the database once
 * the server stops, and then does the same without a network. The second stores rows in advance
 * and scrolls until paging stops. The helpers wait with AppHost.idleUntil for a row count or the
 * empty view, and tearDown stops each test's server.
 */
package letest.punchang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import letest.punchang.AppHost;
import letest.punchang.MyApplication;
import letest.punchang.R;
import letest.punchang.RunningApp;
import letest.punchang.database.DatabaseHelper;
import letest.punchang.model.commonpojo.CommonModel;
import letest.punchang.utils.TaskRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category's article list online, from the database, empty, and paging. */
@RunWith(RobolectricTestRunner.class)
public class AstrologicalFragmentTest {
    /**
     * Category 884's five rows, where the second is an ad; titles() reports any row without a
     * title view as "ad".
     */
    private static final List<String> ARTICLES_884 = Arrays.asList("विवाह मुहूर्त", "ad", "गृह प्रवेश मुहूर्त",
            "आज का शुभ मुहूर्त", "आज का शुभ मुहूर्त");
    private RunningApp run;

    @After
    public void tearDown() {
        run.server.stop();
    }

    @Test
    public void listIsStoredAndShownThenReadFromDatabaseOffline() throws Exception {
        run = new RunningApp(0);
        RecyclerView rows = listOf(run.openCategory(884), ARTICLES_884.size());
        assertEquals(ARTICLES_884, titles(rows));
        TextView date = RunningApp.row(rows, 0).findViewById(R.id.tv_date);
        // The article's time is shown in day-month-year form, and the date is visible because 884
        // is a dated category.
        assertEquals("10 Mar 2021", date.getText().toString());
        assertEquals(View.VISIBLE, date.getVisibility());

        // With the server gone, 884 still lists its stored rows, while 883 was never stored and
        // shows "No Data".
        run.server.stop();
        assertEquals(ARTICLES_884, titles(listOf(run.openCategory(884), ARTICLES_884.size())));
        assertEquals("No Data", emptyText(run.openCategory(883)));

        // With no active network, stored 884 still shows, but 883 shows "No Internet", not "No
        // Data".
        shadowOf(run.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(ARTICLES_884, titles(listOf(run.openCategory(884), ARTICLES_884.size())));
        assertEquals("No Internet", emptyText(run.openCategory(883)));
    }

    @Test
    public void loadMoreTakesStoredIdsThenOlderContentAndStopsOnEmptyReply() throws Exception {
        run = new RunningApp(1);
        // An earlier visit stored article 111 and, from the id sync, id 117 without its content.
        DatabaseHelper db = MyApplication.getInstance().getDbHelper();
        CommonModel stored = new CommonModel();
        stored.setId(111);
        stored.setCategoryId(884);
        stored.setTitle("आज का शुभ मुहूर्त");
        CommonModel idOnly = new CommonModel();
        idOnly.setId(117);
        idOnly.setCategoryId(884);
        boolean[] done = {false};
        // Seeds the rows the way the app writes them: on the worker, inside callDBFunction.
        TaskRunner.getInstance().executeAsync(() -> db.callDBFunction(() -> {
            db.insertArticle(Collections.singletonList(stored));
            db.insertOnlyIds(idOnly);
            return true;
        }), ok -> done[0] = ok);
        assertTrue(AppHost.idleUntil(() -> done[0], 5000));

        // The first page (page size 1) brings 121; reaching the end fetches 117 by id, then 105 as older content.
        View list = run.openCategory(884);
        RecyclerView rows = list.findViewById(R.id.itemsRecyclerView);
        View loadMore = list.findViewById(R.id.ll_load_more);
        // As a reader scrolling down, the last row is bound once each time the list grows; paging
        // has settled when the 5 rows are there and the load-more row is hidden.
        int[] bound = {0};
        assertTrue(AppHost.idleUntil(() -> {
            int count = rows.getAdapter().getItemCount();
            // Binding the last row only when the count has changed makes one load-more request for
            // each growth of the list, just as a scroll would.
            if (count != bound[0]) RunningApp.row(rows, (bound[0] = count) - 1);
            return count == 5 && loadMore.getVisibility() == View.GONE;
        }, 5000));
        assertEquals(ARTICLES_884, titles(rows));

        // Nothing older than 105: the empty reply ends paging, so 105 once gone is not fetched again.
        AppHost.idleUntil(() -> false, 1000);
        // Opens the app's database file directly, so 105 can be removed without the app knowing.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(run.app.getDatabasePath("punchang.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        sql.delete("common_data", "id = 105", null);
        // Binding the last row again would ask for more if paging were still open.
        RunningApp.row(rows, 4);
        AppHost.idleUntil(() -> false, 1000);
        assertEquals(View.GONE, loadMore.getVisibility());
        // 105 is still gone, so the empty reply really did end paging.
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "common_data", "id = 105"));
        sql.close();
    }

    private static RecyclerView listOf(View list, int count) {
        RecyclerView rows = list.findViewById(R.id.itemsRecyclerView);
        // Waits up to 5 s for exactly count rows, and on failure the message gives the count
        // reached.
        assertTrue("rows: " + rows.getAdapter().getItemCount(),
                AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == count, 5000));
        return rows;
    }

    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            TextView title = RunningApp.row(rows, i).findViewById(R.id.tv_tittle);
            // Ad rows have no title view.
            titles.add(title == null ? "ad" : title.getText().toString());
        }
        return titles;
    }

    private static String emptyText(View list) {
        TextView text = list.findViewById(R.id.tv_no_data);
        // Waits for the message without asserting on it; the next line checks that its container
        // is shown.
        AppHost.idleUntil(() -> text.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());
        return text.getText().toString();
    }
}
