/*
 * Shows a full-width bottom popup with camera, album and cancel options and forwards the chosen
 * option to a listener set by the host. The constructor wires all three option views to onClick.
 * onClick dismisses first and then calls the matching listener, if one was set.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrivex.magnifier.R;

/**
 * Bottom chooser for a new avatar: take a photo or pick one from the album. Any choice closes it.
 */
public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {
    private OnOptionClickListener cameraListener;
    private OnOptionClickListener albumListener;

    public PhotoPopupWindow(Activity activity) {
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_photo_chooser, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background drawable; on older platform releases PopupWindow handles
        // outside touches only when it has a background.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.tv_photo_camera).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_photo_album).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_photo_cancel).setOnClickListener(this);
    }

    public void showPopup(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnCameraClickListener(OnOptionClickListener listener) {
        cameraListener = listener;
    }

    public void setOnAlbumClickListener(OnOptionClickListener listener) {
        albumListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatch, so cancel, or an option whose listener was never set, only
        // closes the popup.
        dismiss();
        OnOptionClickListener listener = v.getId() == R.id.tv_photo_camera ? cameraListener
                : v.getId() == R.id.tv_photo_album ? albumListener : null;
        if (listener != null) {
            listener.onClick();
        }
    }

    public interface OnOptionClickListener {
        void onClick();
    }
}
