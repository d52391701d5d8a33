/*
 * Reads the app's own package data: the CHANNEL meta-data value, its Base64 form and the version
 * name. Each read falls back to an empty string when the lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

/**
 * Version name and distribution channel (manifest meta-data "CHANNEL").
 */
public class AppInfoUtils {

    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // getString returns the default "" both when the key is absent and when its value is
            // not a string.
            return metaData == null ? "" : metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String encodeChannel(String channel) {
        // NO_WRAP keeps the result on one line. The bytes use the platform's default charset, and
        // a null channel throws.
        return Base64.encodeToString(channel.getBytes(), Base64.NO_WRAP);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
