/*
 * Checks the single progress dialog the utility tracks: a show while one is open is ignored, a
 * null message gives the default text, and after dismissal the next show builds a new dialog with
 * its own message.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class UiUtilTest {

    @Test
    public void progressDialogIsShownOnceWithTheDefaultMessageUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared first so that a dialog left open by an earlier test cannot turn the show below
        // into a no-op.
        UiUtil.dismissProgressDialog(); // the tracked dialog is process-wide
        UiUtil.showProgressDialog(activity, null, false);
        // Ignored while the first dialog is open, so only one dialog has been shown.
        UiUtil.showProgressDialog(activity, "Loading again", true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("Please wait…", ((TextView) first.findViewById(ViewIds.messageView)).getText().toString());

        UiUtil.dismissProgressDialog();
        assertFalse(first.isShowing());
        UiUtil.showProgressDialog(activity, "Loading days", false);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertEquals("Loading days", ((TextView) second.findViewById(ViewIds.messageView)).getText().toString());
        UiUtil.dismissProgressDialog();
    }
}
