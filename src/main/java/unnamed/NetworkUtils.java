/*
 * Reports whether the device has a connected default network; having no active network counts as
 * offline.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrivex.magnifier.App;

public class NetworkUtils {
    public static boolean isAvailable() {
        NetworkInfo info = ((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
