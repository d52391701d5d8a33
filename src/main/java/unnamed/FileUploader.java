/*
 * Both WebChromeClient chooser forms store their callback and start a picker under one request
 * code, then wait for the host activity to pass its onActivityResult into handleActivityResult.
 * That method answers whichever callback is pending and clears both, so each chooser request gets
 * exactly one answer. A second request before the result replaces the pending callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * The file picker behind a web page's &lt;input type=file&gt;.
 */
public class FileUploader {
    private static final int REQUEST_CHOOSE_FILE = 0x3f1;

    private final Activity activity;
    private ValueCallback<Uri[]> filesCallback;
    private ValueCallback<Uri> fileCallback;

    public FileUploader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returning true tells the WebView the chooser is handled here and filesCallback will be
     * answered later.
     */
    public boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        filesCallback = callback;
        activity.startActivityForResult(params.createIntent(), REQUEST_CHOOSE_FILE);
        return true;
    }

    /**
     * capture is ignored; the picker opens the same way as in the two-argument form.
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        openFileChooser(callback, acceptType);
    }

    public void openFileChooser(ValueCallback callback, String acceptType) {
        fileCallback = callback;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType), REQUEST_CHOOSE_FILE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE) {
            return;
        }
        if (filesCallback != null) {
            // parseResult gives null for a cancelled pick, and that null still counts as the
            // answer.
            filesCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
        // Cleared after every matching result, so a later result cannot reach an old callback.
        filesCallback = null;
        fileCallback = null;
    }
}
