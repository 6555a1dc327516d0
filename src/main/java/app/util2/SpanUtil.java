/*
 * Styles parts of a string. For each given substring, its first occurrence gets a color span, plus
 * an optional text size span and bold span over the same range.
 */
package app.util2;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanUtil {

    public static SpannableString highlightText(String text, int color, int textSize, boolean isBold, String... substrings) {
        SpannableString spannableString = new SpannableString(text);
        try {
            for (String substring : substrings) {
                int startIndex = text.indexOf(substring);
                // Example: in "Pay now" the substring "now" starts at 4, so the spans cover 4 to
                // 7; a missing substring gives -1 and is skipped.
                if (startIndex >= 0 && startIndex < text.length()) {
                    ForegroundColorSpan colorSpan =
                            new ForegroundColorSpan(color);
                    spannableString.setSpan(colorSpan, startIndex, substring.length() + startIndex, 0);
                    if (textSize != 0) {
                        // The size is in dip because of the true flag; zero means no size span,
                        // which is what highlightTextColor always passes.
                        spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), startIndex, substring.length() + startIndex, 0);
                    }
                    if (isBold) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, substring.length() + startIndex, 0);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but spans already set are kept in the returned string.
            e.printStackTrace();
        }
        return spannableString;
    }

    public static SpannableString highlightTextColor(String text, int color, boolean isBold, String... substrings) {
        return highlightText(text, color, 0, isBold, substrings);
    }
}
