/*
 * Base for the app's activities. It provides a lazily built progress dialog, request sending tied
 * to the activity, alert dialogs, a repeating handler timer, status-bar padding, soft-keyboard
 * detection and forwarding of permission results to visible fragments. Requests carry a tag made
 * of class name and hash code. onDestroy closes the dialog and has ExposureTracker cancel
 * everything sent under that tag.
 */
package com.talrivex.magnifier.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;

import unnamed.ErrorHandler;
import unnamed.ExposureTracker;
import unnamed.RequestBuilder;
import unnamed.SoftKeyboardListener;

/**
 * Common activity skeleton. Subclasses call parserIntent, initData and initViews themselves after
 * super.onCreate; requests sent with getRequestTag() are cancelled when the activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Built on first use and then reused; it is null until showProgressDialog runs.
     */
    private ProgressDialog progressDialog;
    private SoftKeyboardListener keyboardListener;
    /**
     * Last reported keyboard state. Listeners hear only changes, not every layout pass.
     */
    private boolean keyboardShown;

    /**
     * Posts an empty message 0 to the handler after delayMs and then every periodMs, until
     * handler.removeCallbacks(returned task).
     */
    public static Runnable schedule(final Handler handler, long delayMs, final long periodMs) {
        // Re-posting itself after each message makes the task repeat. For example, delayMs 0 with
        // periodMs 5000 sends a message at once and then every 5 s.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, periodMs);
            }
        };
        handler.postDelayed(task, delayMs);
        return task;
    }

    /**
     * Inflates without a parent, then hands the root to initViews(View), which subclasses override
     * to look up their views.
     */
    public void initViews(@LayoutRes int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        setContentView(view);
        initViews(view);
    }

    public void initViews(View view) {
    }

    public void initData() {
    }

    public void parserIntent(Intent intent) {
    }

    public String getRequestTag() {
        // Class name plus hash code tells two instances of one screen apart, so cancelling one
        // instance's requests spares the other's.
        return getClass().getName() + "@" + hashCode();
    }

    public void cancelRequests() {
        ExposureTracker.cancel(getRequestTag());
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.h7_loading));
        }
        // The dialog is not shown while the activity is finishing, because its window is going
        // away.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was built or it is already closed, so onDestroy can call it
        // unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the request with the progress dialog up; the listener gets the answer once the dialog
     * is closed, and a network error only closes it (ErrorHandler toasts it).
     */
    public <T> void sendWithProgress(RequestBuilder request, final Response.Listener<T> listener) {
        showProgressDialog();
        // Dismissal comes before the caller's listener, so that listener may open its own dialog
        // or finish the screen.
        request.listener(new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                dismissProgressDialog();
                listener.onResponse(response);
            }
        }).errorListener(new ErrorHandler() {
            @Override
            public void onError(VolleyError error) {
                // super.onError keeps ErrorHandler's own handling before the dialog closes. The
                // caller's listener is not told of the error.
                super.onError(error);
                dismissProgressDialog();
            }
        }).build().send(getRequestTag());
    }

    public void showAlertDialog(@StringRes int msg) {
        showAlertDialog(getString(msg));
    }

    public void showAlertDialog(String msg) {
        new SimpleAlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.positive, null).create().show();
    }

    public void showAlertDialog(String msg, int positive, int negative, DialogInterface.OnClickListener onPositive,
                                DialogInterface.OnClickListener onNegative, boolean cancelable) {
        new SimpleAlertDialog.Builder(this).setMessage(msg).setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative).setCancelable(cancelable).create().show();
    }

    /**
     * Moves the view below the status bar when the window draws under a translucent one.
     */
    public void statusHeight(View view) {
        // getIdentifier returns 0 when the platform has no such dimension, and then the padding is
        // left unchanged.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height is added to the existing top padding, so each call on the same view adds it
        // again.
        if (view != null && id != 0 && (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getResources().getDimensionPixelSize(id),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Reports the soft keyboard to one listener (a later call replaces it): shown when the visible
     * part of the window is less than three quarters of the content's height.
     */
    public void registerSoftKeyboardListener(SoftKeyboardListener listener) {
        // The layout listener is attached only once. It reads the keyboardListener field on each
        // pass, so assigning a new listener below redirects it without a second observer.
        if (keyboardListener == null) {
            final View content = findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    content.getWindowVisibleDisplayFrame(visible);
                    // This is integer arithmetic. With a root 1920 px tall the threshold is 1440,
                    // so a visible frame of 1000 px counts as shown and 1800 px as hidden.
                    boolean shown = visible.height() < content.getRootView().getHeight() * 3 / 4;
                    if (shown != keyboardShown) {
                        keyboardShown = shown;
                        if (shown) {
                            keyboardListener.onSoftKeyboardShown();
                        } else {
                            keyboardListener.onSoftKeyboardHidden();
                        }
                    }
                }
            });
        }
        keyboardListener = listener;
    }

    /**
     * A permission that a fragment asked for through the activity (ActivityCompat with this
     * activity) is passed on to the fragment the user sees.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The support library routes codes from a fragment's own requestPermissions by its index
        // in the high 16 bits. Only codes with those bits zero are forwarded here.
        if (requestCode >> 16 == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Every fragment whose user-visible hint is set receives the result, not just the
                // first.
                if (fragment.getUserVisibleHint()) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes, and pending requests under this activity's
        // tag are cancelled.
        dismissProgressDialog();
        cancelRequests();
        super.onDestroy();
    }
}
