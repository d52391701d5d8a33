/*
 * Static build flags. IS_DEBUG is computed from the running App's debuggable bit at first use, so
 * the App instance must exist before this class loads.
 */
package unnamed;

import android.content.pm.ApplicationInfo;

import com.talrivex.magnifier.App;

/**
 * Build flags: a debuggable build is a debug build; IS_ONLINE makes debug builds start on the
 * online (release) server rather than the test server.
 */
public class AppConfig {
    public static boolean IS_DEBUG = (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    public static boolean IS_ONLINE = true;
}
