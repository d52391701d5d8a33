/*
 * Shows one of two rule pages in a WebView inside a translucent dialog-style layout.
 * startForDeferRule and startForTrialLoss put a type code (1 or 2) into the intent, and for type 1
 * the product and plate ids as well. setupWebView reads these extras, builds the URL and picks the
 * title, and onDestroy detaches and destroys the WebView. Tapping the close layout finishes the
 * activity.
 */
package com.talrivex.magnifier.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;

import unnamed.AppLogger;
import unnamed.ApiUrls;
import unnamed.UserSession;
import unnamed.WebJsBridge;

public class OrderConfigIntroActivity extends Activity implements View.OnClickListener {
  /**
   * Intent key for the page type: 1 selects the deferral rule page, 2 the trial-loss page.
   */
  private static final String TYPE_EXTRA = "type";

  private WebView          webView;
  private LinearLayout     closeOverNightLayout;

  public static void startForDeferRule(Activity activity, int productId, int plateType) {
    Intent intent = new Intent(activity, OrderConfigIntroActivity.class)
        .putExtra(TYPE_EXTRA, 1)
        .putExtra("productId", productId)
        .putExtra("plateType", plateType);
    activity.startActivity(intent);
  }

  public static void startForTrialLoss(Activity activity) {
    Intent intent = new Intent(activity, OrderConfigIntroActivity.class)
        .putExtra(TYPE_EXTRA, 2);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Applied before setContentView so the layout is inflated with the translucent theme.
    setTheme(R.style.translucent);
    setContentView(R.layout.activity_dialog_order_config);
    setupWebView();
  }

  private void setupWebView() {
    closeOverNightLayout = (LinearLayout) findViewById(R.id.lr_close_over_night);
    // Built in code with the application context and added to the vb_night_rule container at the
    // end of this method.
    webView = new WebView(getApplicationContext());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setAllowFileAccess(true);
    // Page scripts reach WebJsBridge under the name AppJs; the bridge is given this activity.
    webView.addJavascriptInterface(new WebJsBridge(this), "AppJs");
    webView.setBackgroundColor(ContextCompat.getColor(this, R.color.background_main));
    // History, cache (disk files included, because of the true argument) and form data are cleared
    // before any page loads.
    webView.clearHistory();

    webView.clearCache(true);
    webView.clearFormData();

    TextView title = (TextView) findViewById(R.id.title);
    // A missing type defaults to 1, the deferral rule; any value other than 1 or 2 loads nothing
    // and leaves the title as the layout set it.
    int type = getIntent().getIntExtra(TYPE_EXTRA, 1);
    if (type == 1) {
      String url = ApiUrls.buildUrl("/w/defer_rule");
      // Missing productId or plateType extras are sent as -1.
      url = url + "?productId=" + getIntent().getIntExtra("productId", -1) + "&plateType=" + getIntent().getIntExtra("plateType", -1) + "&token=" + UserSession.getInstance().getToken();
      webView.loadUrl(url);
      title.setText(R.string.night_rule);
    } else if (type == 2) {
      webView.loadUrl(ApiUrls.buildUrl("/w/trail_loss"));
      findViewById(R.id.tv_tip_trail).setVisibility(View.VISIBLE);
      title.setText(R.string.trial_loss_rule);
    }
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // the query string may carry the user token, so it is left out of the log
        int queryStart = url == null ? -1 : url.indexOf('?');
        // For example, a URL ending in /w/defer_rule?productId=3 is logged only up to the '?', and
        // a null URL is logged as null.
        AppLogger.debug("web url = " + (queryStart < 0 ? url : url.substring(0, queryStart)));
      }
    });
    closeOverNightLayout.setOnClickListener(this);
    ViewGroup viewGroup = (ViewGroup) findViewById(R.id.vb_night_rule);
    viewGroup.addView(webView);
  }

  @Override
  protected void onDestroy() {
    ((ViewGroup) webView.getParent()).removeView(webView);
    webView.destroy();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // Only the close layout is registered with this listener, so only its id is handled.
    switch (v.getId()) {
      case R.id.lr_close_over_night:
        finish();
        break;
    }
  }
}
