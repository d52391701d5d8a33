/*
 * Each check() call sends one version request and turns the answer into either callback events or
 * UI. It can show a blocking progress dialog, sends the current version name as the "version"
 * parameter, and runs isNewer on the server version when the answer is a success with data.
 * Failures go to an ErrorHandler. The dialog is dismissed on both paths. The progress flag and the
 * callback must be set before check() to take effect.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.model.newmodel.Response;

/**
 * Asks the server for the latest app version (/lt-interface/api/config/getAppVersion) and
 * compares it with this build's version name. With a callback the result goes there; without
 * one the checker answers itself: a toast when up to date, else a dialog that opens the download
 * link.
 */
public class VersionChecker {
    private final Context context;
    /**
     * Also handed to the ErrorHandler that check() builds, so it governs both the dialog and the
     * handler.
     */
    private boolean showProgress = true;
    private UpdateCallback updateCallback;

    public VersionChecker(Context context) {
        this.context = context;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void check() {
        // A final local, so both listeners can dismiss it; it is null when progress is off, hence
        // the null checks.
        final ProgressDialog progress = showProgress ? ProgressDialog.show(context, null, "正在检查更新…") : null;
        final String current = AppInfoUtils.getVersionName(context);
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/config/getAppVersion"))
                .param("version", current)
                .type(new TypeToken<Response<LatestVersion>>() {
                }.getType())
                .listener(new Listener<Response<LatestVersion>>() {
                    @Override
                    public void onResponse(Response<LatestVersion> response) {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        // An answer that isn't a success, or that has no data, stops here with no
                        // callback, toast or dialog.
                        if (response.isSuccess() && response.hasData()) {
                            onResult(response.getData(), isNewer(response.getData().version, current));
                        }
                    }
                })
                .errorHandler(new ErrorHandler(showProgress) {
                    @Override
                    public void onError(VolleyError error) {
                        // ErrorHandler's own handling runs first; the dialog is closed afterwards.
                        super.onError(error);
                        if (progress != null) {
                            progress.dismiss();
                        }
                    }
                })
                .build().send(this);
    }

    private void onResult(final LatestVersion latest, boolean newer) {
        // Once a callback is set, it receives every result, and neither the toast nor the dialog
        // appears.
        if (updateCallback != null) {
            if (newer) {
                updateCallback.onUpdateAvailable();
            } else {
                updateCallback.onUpToDate();
            }
        } else if (!newer) {
            ToastUtils.show("已是最新版本");
        } else {
            new AlertDialog.Builder(context)
                    .setMessage("发现新版本 V" + latest.version + "，是否更新？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // latest.url is parsed as it stands, and whichever app handles
                            // ACTION_VIEW for it is started.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.url)));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Compares dotted versions number by number, e.g. "1.10.0" is newer than "1.9".
     */
    private static boolean isNewer(String latest, String current) {
        // Trace: "2.0" against "1.9.9" gives 2-1=1 at the first part, so newer. "1.9" against
        // "1.9.0" takes three rounds of 0 because a missing part counts as 0, then returns false;
        // equal versions are never newer.
        String[] latestParts = latest.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int diff = part(latestParts, i) - part(currentParts, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        // Drops every non-digit and prefixes "0", so "3-beta" gives 3 and "rc" gives 0 rather than
        // a NumberFormatException.
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
    }

    /**
     * Gson fills these fields by name from the answer's data.
     */
    private static class LatestVersion {
        String version;
        String url;
    }

    /**
     * Exactly one of these is called per successful answer; errors call neither.
     */
    public interface UpdateCallback {
        void onUpdateAvailable();

        void onUpToDate();
    }
}
