/*
 * Device identity for the app: the phone's device id from TelephonyManager, with the secure
 * Android id returned instead when reading phone state is refused, and the model name from Build.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talrivex.magnifier.App;

public class DeviceUtils {
    /**
     * The IMEI, or the Android id where the phone state may not be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            return ((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
