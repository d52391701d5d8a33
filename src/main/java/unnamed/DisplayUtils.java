/*
 * Converts dp to pixels with the system display density, e.g. 8 dp at density 2.0 gives 16.0 px.
 */
package unnamed;

import android.content.res.Resources;

public class DisplayUtils {

    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
