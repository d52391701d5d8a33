/*
 * Static entry points for the account screens. Two starters hand the Activity on to other screens'
 * start methods. Two helpers check whether a package is installed and turn a picked image Uri into
 * a readable file path. Nothing is kept between calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talrivex.magnifier.activity.account.AccOpenActivity;
import com.talrivex.magnifier.activity.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Account opening and real-name verification entries, plus two helpers the same screens use.
 */
public class AccountOpener {

    public static void openAccount(Activity activity) {
        AccOpenActivity.start(activity);
    }

    public static void startVerify(Activity activity) {
        WebActivity.openIdentification(activity);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only case that gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A file:// Uri gives its path; any other (content://) is copied into the cache folder and
     * the copy's path is returned, or null when it cannot be read.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        // A file Uri already names a local path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every non-file call writes a new cache file named after the current millisecond, ending
        // in .jpg whatever the content is. This method never deletes it.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; the buffer is never empty, so
            // 0 does not occur.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            // A failure to open or copy gives null, so callers must handle null.
            return null;
        }
    }
}
