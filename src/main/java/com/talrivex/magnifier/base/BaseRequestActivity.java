/*
 * Activity base that acts as its own Volley listener. sendRequest calls onRequestStart and then
 * passes the request to ExposureTracker.add under the tag that BaseActivity cancels on destroy.
 * onResponse and onErrorResponse forward to onResult and onRequestError, which close the progress
 * dialog. A single timer job, started with startScheduleJob, is stopped on destroy.
 */
package com.talrivex.magnifier.base;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.ExposureTracker;

/**
 * An activity that is itself the listener of the requests it sends with sendRequest: onRequestStart
 * when sent, then onResponse/onResult or onErrorResponse/onRequestError. Also a periodic handler
 * timer and the permission callbacks of EasyPermissions.
 */
public class BaseRequestActivity extends BaseActivity implements Response.Listener<Object>, Response.ErrorListener,
        EasyPermissions.PermissionCallbacks {
    private Handler timerHandler;
    private Runnable timerTask;

    public void sendRequest(Request request) {
        // onRequestStart runs before the request is handed on, so an override can show progress or
        // adjust the request first.
        onRequestStart(request);
        ExposureTracker.add(request, getRequestTag());
    }

    public void onRequestStart(Request request) {
    }

    @Override
    public void onResponse(Object response) {
        onResult(response);
    }

    public void onResult(Object response) {
        // An override that skips super leaves the progress dialog open after the answer.
        dismissProgressDialog();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onRequestError(error);
    }

    public void onRequestError(VolleyError error) {
        // As with onResult, an override that skips super keeps the dialog up after an error.
        dismissProgressDialog();
    }

    /**
     * The permission-gated action of the screen; subclasses that ask for permissions override it.
     */
    protected void loadPermission() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permissions the user has permanently denied open the app-settings dialog. A plain
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Posts message 0 to the handler after delayMs and then every periodMs, replacing a running job.
     */
    public void startScheduleJob(Handler handler, long delayMs, long periodMs) {
        // Cancelling first keeps a single job alive; otherwise the old task would keep reposting
        // on its handler.
        cancelTimer();
        timerHandler = handler;
        timerTask = schedule(handler, delayMs, periodMs);
    }

    public void cancelTimer() {
        if (timerHandler != null) {
            // Removing the self-reposting task from schedule stops the loop; a null timerHandler
            // marks that no job runs.
            timerHandler.removeCallbacks(timerTask);
            timerHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }
}
