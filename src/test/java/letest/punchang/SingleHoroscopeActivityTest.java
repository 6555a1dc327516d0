/*
 * Drives one reading activity through its controls in order, then opens a second one to check that
 * what was chosen carries over. The first opens with a Devanagari description and checks the
 * page's HTML, the floating menu, the font dialog's zoom steps, the night-mode dialog and sharing.
 * The second has no description and must show the zoom and night mode the first one saved. open
 * builds the intent the activity reads, and html reads back the last HTML the WebView loaded,
 * through Robolectric's shadow.
 */
package letest.punchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import letest.punchang.model.commonpojo.ArticleBean;
import letest.punchang.utils.pref.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SingleHoroscopeActivityTest {

    @Test
    public void readingControlsChangeTheDayPageAndAreKeptForTheNextDay() {
        SingleHoroscopeActivity day = open("<p>तिथि ५</p>");
        WebView page = day.findViewById(R.id.webview_grammer_des);
        // The Devanagari digit ५ is shown as 5, and the text is wrapped in a body element.
        assertTrue(html(page).contains("<body><p>तिथि 5</p></body>")); // removeExtra: Devanagari digits
        // Before any choice the page is in day mode, with black text on white.
        assertTrue(html(page).contains("color: #000; background-color: #FFF"));

        View share = day.findViewById(R.id.fb_share);
        // The share button stays hidden until the main button opens the menu.
        assertEquals(View.GONE, share.getVisibility());
        day.findViewById(R.id.fb_main).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, day.findViewById(R.id.fb_font).getVisibility());
        assertEquals(View.VISIBLE, day.findViewById(R.id.fb_mode).getVisibility());

        day.findViewById(R.id.fb_font).performClick();
        // The font dialog just shown is kept and clicked three times, so each click acts on the
        // same zoom.
        Dialog font = ShadowDialog.getLatestDialog();
        font.findViewById(R.id.dlg_plus_font).performClick();
        // One plus step takes the zoom from 100 to 110, so each step is 10.
        assertEquals(110, page.getSettings().getTextZoom());
        font.findViewById(R.id.dlg_minus_font).performClick();
        font.findViewById(R.id.dlg_minus_font).performClick();
        // Two minus steps take it from 110 to 100 to 90.
        assertEquals(90, page.getSettings().getTextZoom());
        // The zoom is also saved to preferences, and the second activity relies on that saved
        // value.
        assertEquals(90, AppPreferences.getFontSize(day));

        day.findViewById(R.id.fb_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rl_night).performClick();
        assertFalse(AppPreferences.isDayMode(day));
        // Choosing night reloads the page with the colours swapped.
        assertTrue(html(page).contains("color: #FFF; background-color: #000"));

        share.performClick();
        Intent chooser = shadowOf(day).getNextStartedActivity();
        // Share starts a chooser, and the intent it wraps is an ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A second click on the main button closes the menu again.
        day.findViewById(R.id.fb_main).performClick();
        assertEquals(View.GONE, share.getVisibility());

        // With no description and a fresh activity, only the saved preferences can account for
        // zoom 90 and night colours.
        SingleHoroscopeActivity empty = open(null);
        WebView emptyPage = empty.findViewById(R.id.webview_grammer_des);
        assertEquals(90, emptyPage.getSettings().getTextZoom());
        assertTrue(html(emptyPage).contains("color: #FFF; background-color: #000"));
        // A missing description shows this fixed message in place of the article.
        assertTrue(html(emptyPage).contains("<body>For Today There is no Data Please choice another date</body>"));
    }

    private static SingleHoroscopeActivity open(String desc) {
        ArticleBean bean = new ArticleBean();
        bean.setDate("2021-01-05");
        bean.setDesc(desc);
        Intent intent = new Intent(MyApplication.getInstance(), SingleHoroscopeActivity.class)
                .putExtra("from", "localAstrological").putExtra("data", bean);
        // setup() runs the activity up to resumed, so the page is already loaded when the activity
        // is returned.
        return Robolectric.buildActivity(SingleHoroscopeActivity.class, intent).setup().get();
    }

    private static String html(WebView page) {
        // The page is rendered through loadDataWithBaseURL, so the data of the last such call is
        // the HTML on screen.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }
}
