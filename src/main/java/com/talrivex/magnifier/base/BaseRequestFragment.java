/*
 * Fragment counterpart of BaseRequestActivity. sendRequest shows the loading view through
 * onRequestStart and passes the request to ExposureTracker under the fragment's request tag. Both
 * the success and the error path hide the loading view again. Timers and loading go through
 * BaseFragment's startTimer, stopTimer, showLoading and hideLoading. releaseOnDestroyView stops
 * the loop and releaseOnDestroy also hides loading, but each runs only when called.
 */
package com.talrivex.magnifier.base;

import android.os.Handler;
import android.support.annotation.StringRes;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrivex.magnifier.fragment.BaseFragment;

import unnamed.ExposureTracker;
import unnamed.UserSession;

/**
 * A fragment that is itself the listener of the requests it sends with sendRequest
 * (onRequestStart, then onRequestSuccess or onPullConfigFailure), with a replaceable refresh loop
 * and dialog helpers.
 */
public class BaseRequestFragment extends BaseFragment implements Response.Listener<Object>, Response.ErrorListener {

    protected boolean isMoneyFund() {
        // Returns true unless a subclass overrides it.
        return true;
    }

    public void sendRequest(Request request) {
        onRequestStart(request);
        ExposureTracker.add(request, getRequestTag());
    }

    public void onRequestStart(Request request) {
        // Loading shows for every request sent this way, and each success or error hides it. With
        // two requests in flight, the first answer already hides it.
        showProgress();
    }

    @Override
    public void onResponse(Object response) {
        onRequestSuccess(response);
    }

    public void onRequestSuccess(Object response) {
        hideProgress();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onPullConfigFailure(error);
    }

    public void onPullConfigFailure(VolleyError error) {
        hideProgress();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public boolean isLogin() {
        return UserSession.getInstance().isLogin();
    }

    /**
     * Posts message 0 to the handler after firstDelayMs and then every periodMs; a running loop is
     * replaced.
     */
    public void startRefreshLoop(Handler handler, Long firstDelayMs, int periodMs) {
        startTimer(handler, firstDelayMs, periodMs);
    }

    public void releaseOnDestroyView() {
        stopTimer();
    }

    /**
     * Stops the refresh loop and also hides any loading view left from an unanswered request.
     */
    public void releaseOnDestroy() {
        stopTimer();
        hideProgress();
    }

    public void showSubmitFailed(@StringRes int msg) {
        showErrorDialog(getString(msg));
    }

    public void showErrorDialog(CharSequence msg) {
        // Nothing shows when the fragment has no host activity, or when the message is null or
        // empty.
        if (host() != null && msg != null && msg.length() > 0) host().showAlertDialog(msg.toString());
    }
}
