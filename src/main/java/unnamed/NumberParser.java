/*
 * Static helpers: digit cleaning used by the money input watcher, string-resource formatting, a
 * strict numeric check, and spans that scale or colour a unit after a number.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Number-text cleaning, resource formatting and size/colour spans.
 */
public class NumberParser {

    /**
     * Keeps only digits and the decimal point: the currency sign, a minus and separators go, so
     * "-$1,300.50" gives "1300.50" and a text without digits gives "".
     */
    public static String extractNumber(String text) {
        return text == null ? "" : text.replaceAll("[^0-9.]", "");
    }

    public static String formatString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static boolean isNumeric(String text) {
        // Whole-string match: "-12.5" and "7" pass; "+1", "1.", ".5", "1,000" and "" fail.
        return text.matches("-?\\d+(\\.\\d+)?");
    }

    public static CharSequence relativeSize(String text, float size) {
        SpannableString spannable = new SpannableString(text);
        // Flags 0 over the full range cover the whole text, e.g. size 0.6f draws it at 60 %.
        spannable.setSpan(new RelativeSizeSpan(size), 0, spannable.length(), 0);
        return spannable;
    }

    /**
     * The text followed by the unit, the unit scaled by unitSize and drawn in color.
     */
    public static CharSequence relativeSizeWithUnit(String text, float unitSize, int color, String unit) {
        // The cast holds because relativeSize always returns a SpannableString, and
        // TextUtils.concat keeps the spans.
        SpannableString spannable = (SpannableString) relativeSize(unit, unitSize);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 0);
        return TextUtils.concat(text, spannable);
    }
}
