/*
 * Fragment base whose helpers call into the host activity only when it is a BaseActivity;
 * otherwise they do nothing. onCreate hands the arguments to initArguments. onDestroy stops the
 * timer and cancels the requests sent under getRequestTag(). The timer keeps its handler and
 * runnable so a new start or a stop can remove the previous one.
 */
package com.talrivex.magnifier.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.talrivex.magnifier.base.BaseActivity;

import unnamed.ExposureTracker;
import unnamed.ToastUtils;

/**
 * Fragment base: the argument hook, a request tag whose requests are cancelled on destroy, the
 * host's loading dialog, toasts, dialogs and a periodic handler timer.
 */
public class BaseFragment extends Fragment {
    private Handler timerHandler;
    private Runnable timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(getArguments());
    }

    /**
     * Reads the arguments (null when none were set) before the view is created.
     */
    protected void initArguments(Bundle args) {
    }

    public String getRequestTag() {
        // Unique to this instance through the class name and hashCode. The same string must be
        // used to send requests and to cancel them in onDestroy.
        return getClass().getName() + "@" + hashCode();
    }

    protected BaseActivity host() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showLoading() {
        // Does nothing while detached or when the host is not a BaseActivity.
        if (host() != null) host().showProgressDialog();
    }

    public void hideLoading() {
        if (host() != null) host().dismissProgressDialog();
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    public void showToast(@StringRes int msg) {
        ToastUtils.show(msg);
    }

    public void showConfirmDialog(@StringRes int msg, int positive, int negative, DialogInterface.OnClickListener onPositive,
                                  DialogInterface.OnClickListener onNegative, boolean cancelable) {
        showConfirmDialog(getString(msg), positive, negative, onPositive, onNegative, cancelable);
    }

    public void showConfirmDialog(String msg, int positive, int negative, DialogInterface.OnClickListener onPositive,
                                  DialogInterface.OnClickListener onNegative, boolean cancelable) {
        if (host() != null) host().showAlertDialog(msg, positive, negative, onPositive, onNegative, cancelable);
    }

    /**
     * Status-bar padding for a title bar, as the host activity does it.
     */
    public void setStatusBarPadding(android.view.View titleBar) {
        if (host() != null) host().statusHeight(titleBar);
    }

    /**
     * Posts message 0 to the handler after delayMs and then every periodMs, replacing a running timer.
     */
    public void startTimer(Handler handler, long delayMs, long periodMs) {
        // Stops any running timer first, so that only one task is ever posted for this fragment.
        stopTimer();
        timerHandler = handler;
        // The runnable returned by schedule is kept so that stopTimer can remove it from the same
        // handler.
        timerTask = BaseActivity.schedule(handler, delayMs, periodMs);
    }

    public void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTask);
            // The handler is cleared, so a second stopTimer does nothing.
            timerHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        stopTimer();
        // Cancels the requests still on the way under this fragment's tag, before the fragment is
        // gone.
        ExposureTracker.cancel(getRequestTag());
        super.onDestroy();
    }
}
