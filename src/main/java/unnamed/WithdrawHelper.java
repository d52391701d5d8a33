/*
 * Builds the withdrawal page URL from the session token and type "original" and opens it in a
 * WebActivity without a title bar.
 */
package unnamed;

import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.base.BaseActivity;

/**
 * Starts a withdrawal: the withdrawal web page of the logged-in user (the caller has checked
 * that the account is opened).
 */
public class WithdrawHelper {
    private final BaseActivity activity;

    public WithdrawHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void start() {
        // The token is read when start() runs, so a later login or logout doesn't change a page
        // that is already open.
        String url = new WebActivity.UrlBuilder().setPath(ApiUrls.buildUrl("/w/withdraw"))
                .addParam("token", UserSession.getInstance().getToken())
                .addParam("type", "original")
                .build();
        WebActivity.openNewWebNoTitle(activity, url);
    }
}
