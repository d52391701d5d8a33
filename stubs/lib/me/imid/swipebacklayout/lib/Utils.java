// Stand-in for SwipeBackLayout 1.x (me.imid.swipebacklayout.lib.Utils).
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {
    /**
     * Lets the activity below show through while this one slides away.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.convertToTranslucent(null, null);
    }
}
