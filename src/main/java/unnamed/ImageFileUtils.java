/*
 * Makes a fresh empty JPEG file for a camera capture to write into.
 */
package unnamed;

import android.os.Environment;

import com.talrivex.magnifier.App;

import java.io.File;
import java.io.IOException;

public class ImageFileUtils {

    /**
     * A new empty JPEG file in the app's picture folder (the cache folder when there is no external
     * storage), for the camera to write into.
     */
    public static File createImageFile() throws IOException {
        File dir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile creates the file at once and adds random characters between prefix and
        // ".jpg", so names stay distinct even within one millisecond.
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir != null ? dir : App.getInstance().getCacheDir());
    }
}
