/*
 * Checks that convertTime shows a full server timestamp as day, month and year, and returns a
 * date-only string unchanged and null or empty as "".
 */
package letest.punchang.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilTest {
    @Test
    public void convertTimeShowsServerTimeAsDayMonthYear() {
        // At 23:59:59 the date is still the 5th, so the time of day never moves the date.
        assertEquals("05 Jan 2021", SupportUtil.convertTime("2021-01-05 23:59:59"));
        assertEquals("31 Dec 2022", SupportUtil.convertTime("2022-12-31 00:00:00"));
        assertEquals("2021-01-05", SupportUtil.convertTime("2021-01-05"));
        assertEquals("", SupportUtil.convertTime(null));
        assertEquals("", SupportUtil.convertTime(""));
    }
}
