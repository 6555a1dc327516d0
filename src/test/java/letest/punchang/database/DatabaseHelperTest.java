/*
 * Runs DatabaseHelper queries against the app's database, which is copied from the shipped asset.
 * Each query goes through run, which puts the call on TaskRunner's worker inside callDBFunction,
 * as the app does, and spins the main looper until the result comes back. The tests cover word
 * look-ups in both directions, detailed look-ups and related words by id, the text export, a write
 * that fails midway, and the empty-id query for a category.
 */
package letest.punchang.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.SparseArray;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import letest.punchang.AppHost;
import letest.punchang.MyApplication;
import letest.punchang.model.commonpojo.CommonModel;
import letest.punchang.utils.TaskRunner;

/** Word look-ups on the shipped asset's word tables; their encrypted blobs stay undecoded. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void wordLookUpsFindStoredWordsAndLeaveOutOthers() {
        DatabaseHelper db = MyApplication.getInstance().getDbHelper();

        // With true, English words are looked up, and a word that is not stored, such as NOPE, is
        // left out, not returned as an empty pair.
        assertEquals(Arrays.asList(Arrays.asList("WATER", "पानी")),
                run(() -> db.getDataFromWords(new String[]{"WATER", "NOPE"}, true)));
        // With false, the Hindi side is searched, and each pair starts with the Hindi word.
        assertEquals(Arrays.asList(Arrays.asList("सूर्य", "SUN"), Arrays.asList("पानी", "WATER")),
                run(() -> db.getDataFromWords(new String[]{"सूर्य", "नहीं", "पानी"}, false)));

        // The look-up ignores case, since lower-case "water" finds the stored WATER and gives a
        // five-slot array that starts with the serial.
        assertArrayEquals(new String[]{"1", "पानी", "paani", null, "आग"},
                run(() -> db.getDataFromWordHavingDetails("water", true, true)));
        // With both flags false, the last three slots stay null.
        assertArrayEquals(new String[]{"3", "दिन", null, null, null},
                run(() -> db.getDataFromWordHavingDetails("Day", false, false)));
        assertNull(run(() -> db.getDataFromWordHavingDetails("date", true, true))); // no ed
        // A word that is not stored gives null, not an empty array.
        assertNull(run(() -> db.getDataFromWordHavingDetails("moon", true, true)));

        // The id list may have spaces after its commas, and the results are keyed by id.
        SparseArray<JSONArray> other = run(() -> db.getOtherWords("1, 3"));
        assertEquals(2, other.size());
        assertEquals("[\"दिन\"]", other.get(3).toString());
        // One id that is not a number empties the whole result, with no exception.
        assertEquals(0, run(() -> db.getOtherWords("1,x")).size());
    }

    @Test
    public void exportWritesOneInsertPerWordInTheSchemaColumnOrder() throws Exception {
        DatabaseHelper db = MyApplication.getInstance().getDbHelper();
        run(() -> {
            // getDataFromWord returns nothing the test uses; its effect is the file read below.
            db.getDataFromWord();
            return null;
        });
        File out = new File(Environment.getExternalStorageDirectory(), "download/myData.txt");
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // Four stored words give four lines.
        assertEquals(4, lines.size());
        // The values follow the column order serial, word, ed, ant, exm, and an empty field is
        // written as ''.
        assertEquals("INSERT INTO other (serial,word,ed,ant,exm)VALUES ('1','पानी','','आग','मुझे पानी चाहिए।');",
                lines.get(0));
    }

    @Test
    public void aFailedWriteIsRolledBackAndEmptyIdsAreThoseOfTheAskedCategory() {
        DatabaseHelper db = MyApplication.getInstance().getDbHelper();
        CommonModel article = new CommonModel();
        article.setId(501);
        article.setCategoryId(884);
        article.setTitle("written, then the call fails");
        run(() -> {
            db.insertArticle(Collections.singletonList(article));
            // The exception after the insert makes callDBFunction drop the write, so 501 must not
            // be stored.
            throw new IllegalStateException("midway");
        });
        assertFalse(run(db::getInsertIds).contains(501));

        CommonModel asked = new CommonModel();
        asked.setId(502);
        asked.setCategoryId(884);
        CommonModel other = new CommonModel();
        other.setId(503);
        other.setCategoryId(883);
        other.setTitle("");
        run(() -> {
            db.insertOnlyIds(asked);
            db.insertOnlyIds(other);
            return null;
        });
        // Only the asked category's id comes back; 503, in category 883, is left out even though
        // it also has no content.
        assertArrayEquals(new String[]{"502"}, run(() -> db.fetchLatestEmptyIds(new String[]{"884"})));
    }

    /** As the app reads: on TaskRunner's worker (after createDb's copy), inside callDBFunction. */
    private static <T> T run(Callable<T> lookUp) {
        DatabaseHelper db = MyApplication.getInstance().getDbHelper();
        // A lambda cannot assign locals, so slot 0 holds the result and slot 1 marks that the
        // callback ran, which lets a null result still count as an answer.
        Object[] result = {null, false};
        TaskRunner.getInstance().executeAsync(() -> db.callDBFunction(lookUp), r -> {
            result[0] = r;
            result[1] = true;
        });
        // Spins the looper for up to 10 s and fails if the callback never ran.
        assertTrue(AppHost.idleUntil(() -> (Boolean) result[1], 10000));
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }
}
