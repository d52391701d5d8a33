/*
 * Exposes methods that page JavaScript can call once an instance is added to a WebView, each
 * acting on the activity given to the constructor. The back, forward and bottom calls go through
 * onWebActivity, which checks the host type and hands the work to the UI thread. The other calls
 * start screens, share or finish the activity directly from the calling thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.news.CommentReplyActivity;
import com.talrivex.magnifier.activity.web.WebActivity;

/**
 * The "AppJs" object of the app's web pages. Calls arrive on the WebView's bridge thread, so
 * anything that touches views runs on the UI thread. Title and navigation work only in
 * WebActivity; other hosts ignore them. Pages also open the login, the recharge page and the share
 * sheet, and close their screen.
 */
public class WebJsBridge {
    private final Activity activity;

    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setWebTitle(String title) {
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).setWebTitle(title);
        }
    }

    @JavascriptInterface
    public void goBack() {
        // The Runnable casts to WebActivity, but onWebActivity runs it only when the host is one,
        // so the cast can't fail.
        onWebActivity(new Runnable() {
            @Override
            public void run() {
                ((WebActivity) activity).goBack();
            }
        });
    }

    @JavascriptInterface
    public void goForward() {
        onWebActivity(new Runnable() {
            @Override
            public void run() {
                ((WebActivity) activity).goForward();
            }
        });
    }

    @JavascriptInterface
    public void goBottom() {
        onWebActivity(new Runnable() {
            @Override
            public void run() {
                ((WebActivity) activity).goBottom();
            }
        });
    }

    /**
     * Opens the comment screen for an article: without cmtId a new comment, with it a reply
     * (replyId and replyName may be null).
     */
    @JavascriptInterface
    public void comment(String newsId, String cmtId, String replyId, String replyName) {
        // All four extras are put even when null, so the receiving screen always finds each key,
        // with a null value where the page passed none.
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("cmtId", cmtId);
        intent.putExtra("replyId", replyId);
        intent.putExtra("replyName", replyName);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void login() {
        LoginActivity.start(activity);
    }

    @JavascriptInterface
    public void recharge() {
        WebActivity.openMoneyIn(activity);
    }

    @JavascriptInterface
    public void share(String title, String content, String url) {
        // Sets the content on the helper and starts the share from this activity in one chain, so
        // the page's values are the ones shared.
        ShareHelper.getInstance().setContent(title, content, url).share(activity);
    }

    @JavascriptInterface
    public void close() {
        // Finishes the host activity itself, whatever its type.
        activity.finish();
    }

    private void onWebActivity(Runnable action) {
        if (activity instanceof WebActivity) {
            // runOnUiThread runs the action at once if already on the UI thread; otherwise it is
            // posted to the UI thread's queue.
            activity.runOnUiThread(action);
        }
    }
}
