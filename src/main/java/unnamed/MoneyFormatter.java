/*
 * Every method ends in toBigDecimal and then setScale with HALF_UP; the one-line methods at the
 * end are further names for the same conversions.
 */
package unnamed;

import android.text.TextUtils;

import com.talrivex.magnifier.model.newmodel.Product;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money, price, percent and count texts: rounded HALF_UP, 2 decimals unless stated, no grouping
 * separators, so every result parses back as a number.
 */
public class MoneyFormatter {

    public static BigDecimal toBigDecimal(Number value) {
        // A double goes through its shortest decimal text, so 12.345 is exactly 12.345 and rounds
        // up, where new BigDecimal(12.345) would hold 12.34499… and round down; NaN or infinity
        // throw NumberFormatException.
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public static String format(double value, int scale) {
        // For example format(3.14159, 3) gives "3.142"; scale 0 gives a whole number with no dot.
        return toBigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The value rounded to 2 decimals, e.g. 12.345 gives 12.35.
     */
    public static BigDecimal formatPrice(Number value) {
        return toBigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    public static String formatMoney(Number value) {
        return formatPrice(value).toPlainString();
    }

    public static String formatAmount(String value) {
        // A text that is not a plain number throws NumberFormatException.
        return formatMoney(new BigDecimal(value));
    }

    /**
     * The price with the product's price decimals.
     */
    public static String formatPrice(Double price, Product product) {
        return format(price, product.getPriceScale());
    }

    /**
     * A fraction as a percent, e.g. 0.0125 gives "1.25%".
     */
    public static String formatPercent(double fraction) {
        // 0.0125 is shifted to 1.25 before rounding, so the percent keeps 2 decimals.
        return formatMoney(toBigDecimal(fraction).movePointRight(2)) + "%";
    }

    /**
     * Rounded to 2 decimals, then trailing zeros dropped: 300.0 gives "300", 12.50 gives "12.5".
     */
    public static String formatCount(Number value) {
        // toPlainString matters here: 300.00 stripped is 3E+2, which toString would print as
        // "3E+2".
        return formatPrice(value).stripTrailingZeros().toPlainString();
    }

    public static String formatCount(String value) {
        return formatCount(new BigDecimal(value));
    }

    public static CharSequence appendScaledUnit(String text, float unitSize, String unit) {
        // Only the unit is scaled; the text keeps its own size.
        return TextUtils.concat(text, NumberParser.relativeSize(unit, unitSize));
    }

    public static Float toFloat(double value) {
        return (float) value;
    }

    // the same jobs under the other names callers use
    public static String formatAmount(Number value) { return formatMoney(value); }
    public static String formatNumber(Number value) { return formatMoney(value); }
    public static String format(Number value) { return formatMoney(value); }
    public static String formatPrice(double price, int decimals) { return format(price, decimals); }
}
