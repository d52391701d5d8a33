/*
 * Turns doubles into BigDecimal through valueOf, which uses their shortest decimal text, so 0.1 +
 * 0.2 gives exactly 0.3.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (each taken by its shortest decimal text).
 */
public class BigDecimalUtils {

    public static BigDecimal add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b));
    }

    public static BigDecimal multiply(double a, double b) {
        // The scales add up: 1.5 × 0.2 gives 0.30.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b));
    }

    /**
     * Zero counts as a profit, as everywhere else in the app.
     */
    public static boolean isProfit(BigDecimal value) {
        return value.signum() >= 0;
    }
}
