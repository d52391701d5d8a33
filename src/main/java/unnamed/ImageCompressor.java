/*
 * Used through with, load, setCompressLevel and setListener, then launch; launch runs compress on
 * a new thread and posts its result to the main looper, where the listener gets it. file and
 * listener must be set before launch, since neither is checked for null. Each run writes a new
 * file to the cache folder and leaves the input file in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture off the main thread and hands the new JPEG file back on the main thread.
 * Level n caps the longer side at 2560 / 2^(n-1) px (level 3: 640 px). A picture that cannot be
 * read or written is handed back unchanged.
 */
public class ImageCompressor {
    private final Context context;
    private int level = 1;
    private File file;
    private OnCompressListener listener;

    private ImageCompressor(Context context) {
        // Only the application context is kept, so a running compression holds no activity.
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor setCompressLevel(int level) {
        this.level = level;
        return this;
    }

    public ImageCompressor load(File file) {
        this.file = file;
        return this;
    }

    public ImageCompressor setListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File result = compress();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompressed(result);
                    }
                });
            }
        }).start();
    }

    private File compress() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Level 1 gives 2560, level 2 gives 1280, level 3 gives 640.
        int maxSide = 2560 >> (level - 1);
        options.inSampleSize = 1;
        // Doubles the power-of-two sample until the sampled longer side fits: 4000 x 3000 at level
        // 3 sees 4000, 2000, 1000, then stops at 8, decoding about 500 x 375.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // An unreadable file leaves outWidth and outHeight at -1, so the loop stops at 1 and this
        // full decode returns null.
        if (bitmap == null) {
            return file;
        }
        File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Always JPEG at quality 80, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out;
        } catch (IOException e) {
            return file;
        } finally {
            // Runs after the return value is chosen, freeing the pixels on both paths.
            bitmap.recycle();
        }
    }

    public interface OnCompressListener {
        void onCompressed(File file);
    }
}
