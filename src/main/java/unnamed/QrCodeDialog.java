/*
 * Turns a URL built from the user's id into a square QR bitmap and shows it alone in an untitled
 * dialog sized to the bitmap. createQrCode fills the pixels from the ZXing bit matrix. When a
 * usable avatar was given, it also draws that avatar scaled into the centre square. showQrCode
 * shows nothing if encoding fails.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's invite QR code: the promotion page with the user's id, with the avatar (if loaded)
 * in its centre. High error correction keeps the code readable under the avatar.
 */
public class QrCodeDialog {
    private final Activity activity;
    private final Bitmap avatar;

    public QrCodeDialog(Activity activity, Bitmap avatar) {
        this.activity = activity;
        this.avatar = avatar;
    }

    public void showQrCode() {
        // One size serves both the bitmap and the dialog content, so the image is shown one pixel
        // per pixel.
        int size = (int) DisplayUtils.dpToPx(240);
        Bitmap qrCode;
        try {
            qrCode = createQrCode(ApiUrls.buildUrl("/w/promotion?uid=" + UserSession.getInstance().getUserId()), size);
        } catch (WriterException e) {
            AppLogger.e("QrCodeDialog: " + e.getMessage());
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(qrCode);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(size, size));
        dialog.show();
    }

    private Bitmap createQrCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A one-module quiet zone instead of ZXing's wider default, leaving more of the square for
        // the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix is read as (x, y) while the pixel array is row-major, hence y * size +
                // x.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        // A recycled bitmap cannot be drawn, so such an avatar is skipped and the plain code is
        // returned.
        if (avatar != null && !avatar.isRecycled()) {
            // The avatar fills a centred square a fifth of the side: for a size of 720, half is 72
            // and the rect runs from 288 to 432 on both axes.
            int half = size / 10;
            new Canvas(bitmap).drawBitmap(avatar, null, new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
        }
        return bitmap;
    }
}
