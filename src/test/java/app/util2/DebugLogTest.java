/*
 * Checks that debug messages reach the log under one fixed tag, written as caller tag, colon and
 * message, only while the shared debug setting is on.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.res.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void logsOnlyInDebugMode() {
        AppSettings.getInstance().setDebugMode(false);
        DebugLog.log("AppsFeature", "hidden");
        assertTrue(ShadowLog.getLogsForTag("Helper-log").isEmpty());

        AppSettings.getInstance().setDebugMode(true);
        try {
            DebugLog.log("AppsFeature", "fetch rating");
            assertEquals("AppsFeature : fetch rating", ShadowLog.getLogsForTag("Helper-log").get(1).msg);
        } finally {
            // The setting lives in a singleton, so it is switched off even when an assertion
            // fails.
            AppSettings.getInstance().setDebugMode(false);
        }
    }
}
