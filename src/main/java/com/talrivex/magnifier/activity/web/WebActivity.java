package com.talrivex.magnifier.activity.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.information.Article;
import com.talrivex.magnifier.model.newmodel.local.OnlineEnvironment;
import com.talrivex.magnifier.widget.TitleBar;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountOpener;
import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.AppLogger;
import unnamed.FileUploader;
import unnamed.ShareHelper;
import unnamed.ToastUtils;
import unnamed.UrlHelper;
import unnamed.UserSession;
import unnamed.WebJsBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebActivity extends BaseActivity {

    private final static String TAG = "WebView";

    public static final String TASK_CENTER_VERSION = "8";

    private static final String KEY_HEADER = "map_header";

    private static final String KEY_TITLE = "title";
    private static final String KEY_HAS_TITLE = "hasTitle";
    private static final String KEY_URL = "url";

    private static final String KEY_HTML = "html";

    private static final String KEY_BACKGROUND_COLOR = "background_color";

    private static final String KEY_HAS_SERVICE = "has_service"; //在线客服

    private static final String KEY_HAS_CLOSE_BUTTON = "has_close_button"; //关闭按钮

    private static final String KEY_ALI_PAY_INSTALL = "alipayinstall";

    private static final String KEY_HAS_SHARE_ARTICLE = "has_share_article";
    private static final String KEY_ARTICLE = "article";

    private static final String KEY_FROM = "from";

    protected WebView mWebView;

    private ProgressBar mProgressBar;

    private String mTitle;

    private String mUrl;

    private HashMap<String, String> mHeader;

    private TitleBar mTitleBar;

    private FileUploader mWebFileUploader;

    OnlineEnvironment onlineEnvironment;

    public WebActivity() {
        onlineEnvironment = OnlineEnvironment.getOnlineEnvironment();
    }

    private static void openWeb(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void openNoviceSchool(Context context) {
        if (context == null) return;
        String token = "";
        if (UserSession.getInstance().isLogin()) {
            token = UserSession.getInstance().getToken();
        }
        String title = context.getString(R.string.novice_school_title);
        String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/beginner"))
                .addParam("token", token)
                .addParam("type", "original")
                .build();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_HAS_TITLE, false);
        intent.putExtra(KEY_URL, url);
        WebActivity.openWeb(context, intent);
    }

    public static void openTaskCenter(Context context) {
        if (context == null) return;
        String token = "";
        if (UserSession.getInstance().isLogin()) {
            token = UserSession.getInstance().getToken();
        }
        String title = context.getString(R.string.task_center_title);
        String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/task_center/"))
                .addParam("version", TASK_CENTER_VERSION)
                .addParam("token", token)
                .build();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_HAS_TITLE, true);
        WebActivity.openWeb(context, intent);
    }

    public static void openEveryDayCheck(Context context) {
        if (context == null) return;
        String token = "";
        if (UserSession.getInstance().isLogin()) {
            token = UserSession.getInstance().getToken();
        }
        String title = context.getString(R.string.check_in_everyday);
        String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/getTime/"))
                .addParam("version", TASK_CENTER_VERSION)
                .addParam("token", token).build();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_HAS_TITLE, true);
        WebActivity.openWeb(context, intent);
    }

    public static void openMe(Context context) {
        if (context == null) return;
        String token = "";
        if (UserSession.getInstance().isLogin()) {
            token = UserSession.getInstance().getToken();
        }
        String title = context.getString(R.string.task_center_title);
        String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w"))
                .addParam("version", TASK_CENTER_VERSION)
                .addParam("token", token)
                .addParam("alipayinstall",true)
                .build();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_HAS_TITLE, false);
        intent.putExtra("alipayinstall",true);
        WebActivity.openWeb(context, intent);
    }

    public static void openAbsPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_HAS_TITLE, true);
        intent.putExtra(KEY_FROM, "adv");
        WebActivity.openWeb(context, intent);
    }

    public static void openPromote(Context context) {
        if (context != null) {
            String token = "";
            if (UserSession.getInstance().isLogin()) {
                token = UserSession.getInstance().getToken();
            }
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/promotion"))
                    .addParam("version", TASK_CENTER_VERSION)
                    .addParam("token", token)
                    .addParam("brand", "000013")
                    .addParam("type", "original")
                    .build();

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, "推广");
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openFundDetail(Context context) {
        if (context != null) {
            String token = "";
            if (UserSession.getInstance().isLogin()) {
                token = UserSession.getInstance().getToken();
            }
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/fund_d"))
                    .addParam("version", TASK_CENTER_VERSION)
                    .addParam("token", token)
                    .addParam("brand", "000013")
                    .addParam("type", "original")
                    .build();

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, "资金明细");
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openFundD(Context context) {
        if (context != null) {
            String token = "";
            if (UserSession.getInstance().isLogin()) {
                token = UserSession.getInstance().getToken();
            }
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/fund_detail"))
                    .addParam("version", TASK_CENTER_VERSION)
                    .addParam("token", token)
                    .addParam("brand", "000013")
                    .addParam("type", "original")
                    .build();

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, "交易明细");
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }


    public static void openRegisterProtocol(Context context) {
        if (context != null) {
            String token = "";
            if (UserSession.getInstance().isLogin()) {
                token = UserSession.getInstance().getToken();
            }
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/rule/register"))
                    .addParam("version", AppInfoUtils.getVersionName(context))
                    .addParam("token", token)
                    .addParam("type", "original")
                    .addParam("brand", "000013")
                    .build();

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, "注册协议");
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openAboutUs(Context context) {
        if (context != null) {
            String title = context.getString(R.string.about_us);
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/about"))
                    .addParam("version", AppInfoUtils.getVersionName(context))
                    .addParam("type", "original")
                    .build();

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openBnakCardManager(Context context) {
        if (context != null) {
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/bank_detail"))
                    .addParam("token", UserSession.getInstance().getToken())
                    .addParam("version", AppInfoUtils.getVersionName(context))
                    .addParam("type", "original")
                    .build();

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, "银行卡");
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openAccountHome(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w"))
                    .addParam("token", UserSession.getInstance().getToken())
                    .addParam("type", "original")
                    .addParam(KEY_ALI_PAY_INSTALL, AccountOpener.isAppInstalled(context,"com.eg.android.AlipayGphone"))
                    .build();
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openNewWebActivity(Context context, String url, boolean hasTitle, boolean absUrl) {
        if(context != null){
            Intent intent = new Intent(context, WebActivity.class);
            if(!absUrl) {
                url = ApiUrls.buildUrl(url);
            }
            intent.putExtra(KEY_URL,url);
            intent.putExtra(KEY_HAS_TITLE,hasTitle);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openNewWebActivityRefer(Context context, String url, boolean hasTitle, boolean absUrl, String Referer) {
        if(context != null){
            Intent intent = new Intent(context, WebActivity.class);
            if(!absUrl) {
                url = ApiUrls.buildUrl(url);
            }
            intent.putExtra(KEY_URL,url);
            intent.putExtra(KEY_HAS_TITLE,hasTitle);
            Map<String,String> header = new HashMap<>();
            header.put("Referer",Referer);
            intent.putExtra(KEY_HEADER, (Serializable) header);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openNewWebWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, UrlHelper.resolveUrl(url));
        intent.putExtra(KEY_HAS_TITLE, true);
        if(title != null) {
            intent.putExtra(KEY_TITLE, title);
        }
        WebActivity.openWeb(context, intent);
    }

    public static void openNewWebNoTitle(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, UrlHelper.resolveUrl(url));
        intent.putExtra(KEY_HAS_TITLE, false);
        WebActivity.openWeb(context,intent);
    }

    public static void openPrdTradeRule(Context context, Product prd) {
        if (context != null && prd != null) {
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/product_rule"))
                    .addParam("shortCode", prd.getShortCode())
                    .addParam("currency", prd.getCurrency())
                    .addParam("currencyUnit", prd.getCurrencyUnit())
                    .addParam("type", "original")
                    .build();

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            intent.putExtra(KEY_TITLE, "玩法说明");
            intent.putExtra(KEY_BACKGROUND_COLOR, android.R.color.black);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openProtocol(Context context, String title, String url) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, UrlHelper.resolveUrl(url));
            intent.putExtra(KEY_HAS_CLOSE_BUTTON, true);
            intent.putExtra(KEY_HAS_SERVICE, true);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openRiskEvaluate(Context context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, "");
            intent.putExtra(KEY_URL, ApiUrls.buildUrl(url));
            intent.putExtra(KEY_HAS_CLOSE_BUTTON, true);
            intent.putExtra(KEY_HAS_SERVICE, true);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openMoneyIn(Context context) {
        if (context != null) {
            String title = context.getResources().getString(R.string.commodity_deposit);
            String token = UserSession.getInstance().getToken();
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/income"))
                    .addParam("token", token)
                    .addParam("type", "original")
                    .addParam(KEY_ALI_PAY_INSTALL, AccountOpener.isAppInstalled(context,"com.eg.android.AlipayGphone"))
                    .build();
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openIdentification(Context context) {
        if(context != null){
            String title = context.getResources().getString(R.string.acc_identification);
            String token = UserSession.getInstance().getToken();
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/identification"))
                    .addParam("token", token)
                    .build();
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    private boolean isHasTitle(String url){
        String baseUrl= ApiUrls.getBaseUrl();
        if(url.startsWith(ApiUrls.getBaseUrl())){
            return false;
        }
        return true;
    }

    public static void gotoHistoryOrder(Context context) {
        if(context != null){
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/history_records"))
                    .build();
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context, intent);
        }
    }

    public static void openService(Context context) {
        if(context != null){
            String token = UserSession.getInstance().getToken();
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl("/w/customer_service"))
                    .addParam("token", token)
                    .addParam("type", "original")
                    .build();
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, false);
            WebActivity.openWeb(context,intent);
        }
    }

    public static void openWebNoHost(Context context,String path,String title){
        if(context != null){
            String url = new UrlBuilder().setPath(ApiUrls.buildUrl(path))
                    .addParam("type", "original")
                    .build();
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_TITLE,title);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_HAS_TITLE, true);
            WebActivity.openWeb(context, intent);
        }
    }


    public void setTitleVisible(boolean visible){
    }

    public void setWebTitle(final String title){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleBar.setTitle(title);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        initData();
        processIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    protected void load(String url) {
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("AppJs");
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 后退
     */
    public void goBack() {
        mWebView.goBack();
    }

    /**
     * 前进
     */
    public void goForward() {
        mWebView.goForward();
    }


    public void goBottom() {
        while (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }



    private void processIntent(Intent intent) {
        if (intent != null) {
            mTitle = intent.getStringExtra(KEY_TITLE);
            mUrl = intent.getStringExtra(KEY_URL);
            mHeader = (HashMap<String, String>) intent.getSerializableExtra(KEY_HEADER);
            Boolean hasService = intent.getBooleanExtra(KEY_HAS_SERVICE, false);
            String html = intent.getStringExtra(KEY_HTML);
            boolean hasShareArticle = intent.getBooleanExtra(KEY_HAS_SHARE_ARTICLE,false);
            boolean hasTitle = intent.getBooleanExtra(KEY_HAS_TITLE,true);
            mTitleBar.setTitle(mTitle);
            mTitleBar.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
                @Override
                public void onBackPressed(View v) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        goBack();
                    } else {
                        finish();
                    }
                }
            });

            if (hasService) {
                addCustomerService();
            }

            if (hasShareArticle) {
                addShareArticleFeature();
            }

            if (!TextUtils.isEmpty(html)) {
                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                mWebView.loadUrl(mUrl, mHeader);
            }

        }
    }

    private void addShareArticleFeature() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_share);
        mTitleBar.setRightDrawable(drawable);
        mTitleBar.setOnButtonsClickListener(new TitleBar.OnButtonsClickListener() {
            @Override
            public void onRightClick(View i) {
                Article article = (Article) getIntent().getSerializableExtra(KEY_ARTICLE);
                if(article != null) {
                    shareArticle(article);
                }
            }
        });
    }

    private void shareArticle(Article article) {
        String url = mUrl + "&share=news";
        String content = article.getSummary() != null ? article.getSummary() : url;

        shareContent(content, url, article.getTitle());
    }

    private void shareContent(String content, String url, String title) {
        ShareHelper.getInstance().setContent(title, content, url).share(this);
    }

    private void addCustomerService() {
        mTitleBar.setRightText(R.string.customer_service, new TitleBar.OnButtonsClickListener() {
            @Override
            public void onRightClick(View i) {
                WebActivity.openNewWebNoTitle(WebActivity.this,ApiUrls.buildUrl("/w/customer_service"));
            }
        });
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mWebView = new WebView(getApplicationContext());
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        container.addView(mWebView);

        initWebViewSetting();

        mWebView.setBackgroundColor(ContextCompat.getColor(this,R.color.background_main2));

        mWebView.addJavascriptInterface(new WebJsBridge(this), "AppJs");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppLogger.info(TAG, "SslError \uff1a " + error.toString());
                handler.cancel(); // 证书无效时拒绝加载
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLogger.info(TAG, "web url start = " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.info(TAG, "web url override = " + url);
                if (url.contains("mqqwpa")) {
                    final String customeServiceInfo = getString(com.talrivex.magnifier.R.string.please_install_qq_first);
                    openApp(url, customeServiceInfo);
                } else if (url.startsWith("http://wpd.b.qq.com/")) {
                    mWebView.loadUrl(ApiUrls.buildUrl("/w/customer_service"));
                } else if (url.startsWith("intent://")) {
                    openApp(url,"未安装应用");
                } else if (isAlipayUrl(url)) {
                    mWebView.loadUrl(ApiUrls.buildUrl("/w/income?showConfirm=true"));
                    openApp(url);
                } else if (url.startsWith("weixin:")) {
                    openApp(url,"未安装应用");
                } else if (url.startsWith("mqqapi:")) {
                    openApp(url,"未安装应用");
                } else if (ApiUrls.DOMAIN.equalsIgnoreCase(Uri.parse(url).getAuthority())) {
                    mWebView.loadUrl(url, mHeader);
                } else {
                    // 其他网站不带AppJs和请求头，交给浏览器打开
                    openApp(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)
                        && !url.contains(title)) {
                    mTitle = title;
                    mTitleBar.setTitle(mTitle);
                }
                String from = getIntent() != null ? getIntent().getStringExtra(KEY_FROM) : null;
                if ("adv".equals(from)) {
                    mWebView.loadUrl("javascript: Array.prototype.slice.call(document.getElementsByTagName('img')).forEach(function(item) { item.style.width = \"100%\"})");
                }

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(progress);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                AppLogger.debug(TAG, "onConsoleMessage: " + (consoleMessage == null ? "null" : consoleMessage.messageLevel() + "/" + consoleMessage.message()) );
                return super.onConsoleMessage(consoleMessage);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                AppLogger.info(TAG, "onShowFileChooser 5.0 +");
                return mWebFileUploader.showFileChooser(filePathCallback, fileChooserParams);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                                 String acceptType, String capture) {
                AppLogger.info(TAG, "openFileChooser 4.1 +");
                mWebFileUploader.openFileChooser(uploadMsg, acceptType, capture);
            }

            protected void openFileChooser(ValueCallback uploadMsg,
                                                 String acceptType) {
                AppLogger.info(TAG, "openFileChooser 3.0 +");
                mWebFileUploader.openFileChooser(uploadMsg, acceptType);
            }

        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                openApp(url);
            }
        });

        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initWebViewSetting() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCachePath(this.getCacheDir().getPath());
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Enable Mixed Content
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    @Override
    public void initData() {
        super.initData();
        mWebFileUploader = new FileUploader(this);
    }

    /**
     * 判断是否为支付宝相关的链接
     */
    private boolean isAlipayUrl(String url) {
        AppLogger.error("------------>"+(onlineEnvironment != null ? onlineEnvironment.getAliPayConfig() : null));
        return url.contains("alipays") ||
                url.contains("alipay") ||
                (onlineEnvironment != null && url.contains(onlineEnvironment.getAliPayConfig())) ;
    }

    // 重写本方法，使得点击 "后退" 按钮的时候不会关闭本窗口，而是回到上一个网页
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebFileUploader.handleActivityResult(requestCode, resultCode, data);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String eventType) {
        if (mWebView != null && "reload".equals(eventType)) {
            mWebView.reload();
        }
    }

    public static class UrlBuilder {
        private String path;

        private Map<String, Object> params;

        public UrlBuilder setPath(final String path) {
            this.path = path;
            return this;
        }

        public UrlBuilder addParam(final String key, final Object value) {
            if (params == null) {
                params = new HashMap<>();
            }

            params.put(key, value);
            return this;
        }

        public String build() {
            StringBuilder url = new StringBuilder();
            if (!TextUtils.isEmpty(path)) {
                url.append(path);
            }

            if (params != null && !params.isEmpty()) {
                url.append("?");

                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (e.getValue() == null) {
                        continue;
                    }

                    url.append(e.getKey());
                    url.append('=');
                    url.append(e.getValue().toString());
                    url.append('&');
                }

                if (url.toString().endsWith("&")) {
                    url.deleteCharAt(url.length() - 1);
                }
            }

            return url.toString();
        }
    }


    private void openApp(String ... url) {
        System.out.println("url======="+url[0]);
        try {
            Intent intent = Intent.parseUri(url[0], Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else if(url.length > 1 && url[1] != null) {
                ToastUtils.show(url[1]);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
