/*
 * Checks that highlighting puts a colour, a size and bold style only on the first occurrence of
 * each listed word and skips listed words that do not occur, and that the colour-only variant adds
 * a single span.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpanUtilTest {

    @Test
    public void styleGoesOnTheFirstOccurrenceOfEachWordOnly() {
        // Tithi spans 0 to 5 and the first Monday spans 9 to 15; the second Monday at 17 gets
        // nothing and Sunday is absent, so two colour spans result.
        SpannableString text = SpanUtil.highlightText("Tithi on Monday, Monday", Color.RED, 18, true,
                "Tithi", "Monday", "Sunday");
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, colours.length);
        assertArrayEquals(new int[]{0, 5, 9, 15}, new int[]{text.getSpanStart(colours[0]), text.getSpanEnd(colours[0]),
                text.getSpanStart(colours[1]), text.getSpanEnd(colours[1])});
        assertEquals(Color.RED, colours[1].getForegroundColor());
        // The size and bold spans are looked up over the first Monday's range, 9 to 15.
        AbsoluteSizeSpan size = text.getSpans(9, 15, AbsoluteSizeSpan.class)[0];
        assertEquals(18, size.getSize());
        assertEquals(true, size.getDip());
        assertEquals(Typeface.BOLD, text.getSpans(9, 15, StyleSpan.class)[0].getStyle());

        SpannableString plain = SpanUtil.highlightTextColor("Tithi on Monday", Color.BLUE, false, "Monday");
        assertEquals(1, plain.getSpans(0, plain.length(), Object.class).length); // colour only
    }
}
