/*
 * Builds the About screen: it shows the version name, checks for updates silently at start, and
 * turns each row into an action. These actions include opening a web page, the dialer, an
 * app-store page or another installed app. onCreate must run bindViews before setClickListeners,
 * because the listeners are set on the fields that bindViews fills. A single onClick dispatches
 * every row by id, while the header has its own listener that counts taps.
 */
package com.talrivex.magnifier.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivex.magnifier.App;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.view.AboutItem;

import unnamed.ApiUrls;
import unnamed.VersionChecker;
import unnamed.AppInfoUtils;
import unnamed.ToastUtils;
import unnamed.ClickGuard;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package names passed to isPackageInstalled before launching, or linking into, those apps.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";


    private TextView tv_version;
    private AboutItem knowAboutUsItem;
    private AboutItem versionItem;
    private AboutItem officialWebsiteItem;
    private AboutItem sinaItem;
    private AboutItem qqItem;
    private AboutItem wechatItem;
    private AboutItem phoneItem;
    private AboutItem scoreItem;
    private AboutItem businessQqItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        bindViews();
        setClickListeners();
        checkUpdate(true);
    }


    private void setClickListeners() {
        knowAboutUsItem.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        officialWebsiteItem.setOnClickListener(this);
        sinaItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        wechatItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        scoreItem.setOnClickListener(this);
        businessQqItem.setOnClickListener(this);

        setHeadClickListener();
    }

    /**
     * Worked example: taps 5 and 10 show the channel, and taps 7 and 14 show the encoded one. Tap
     * 35 is divisible by both and shows the plain channel, because the test for 5 runs first.
     */
    private void setHeadClickListener() {
        findViewById(R.id.layout_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every 5th tap shows the channel, every 7th its encoded form
                clickCount++;
                final String channel = AppInfoUtils.getChannel(App.getInstance());
                if (clickCount % 5 == 0){
                    ToastUtils.show(channel);
                }else if (clickCount % 7 == 0){
                    ToastUtils.show(AppInfoUtils.encodeChannel(channel));
                }
            }
        });
    }
    /**
     * Counts header taps for the whole life of the activity and is never reset.
     */
    int clickCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know_about_us:
                WebActivity.openAboutUs(this);
                break;
            case R.id.about_item_version:
                checkUpdate(false);
                break;
            case R.id.about_item_official_website:
                // The address is ApiUrls.PROTOCOL followed by the site string resource.
                WebActivity.openNewWebNoTitle(this, ApiUrls.PROTOCOL + this.getResources().getString(R.string.official_web_site_url));
                break;
            case R.id.about_item_sina:
                // When the app is present, it is launched and the row's content text goes to
                // ClickGuard.copyText, with a toast afterwards. Without the app, only a toast
                // appears.
                if (isPackageInstalled(WEIBO_PACKAGE)) {
                    Intent weiboIntent = getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
                    startActivity(weiboIntent);
                    ClickGuard.copyText(this, sinaItem.getContentText());
                    ToastUtils.showToast(getString(R.string.weibo_copy));
                } else {
                    ToastUtils.showToast("请先安装新浪微博");
                }
                break;
            case R.id.about_item_qq:
                WebActivity.openService(this);
                break;
            case R.id.about_item_wechat:
                if (isPackageInstalled(WECHAT_PACKAGE)) {
                    Intent wechatIntent = getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                    startActivity(wechatIntent);
                    ClickGuard.copyText(this, wechatItem.getContentText());
                    ToastUtils.showToast(getString(R.string.wechat_copy));
                } else {
                    ToastUtils.showToast("请先安装微信");
                }
                break;
            case R.id.about_item_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Uri uri = Uri.parse("tel:" + getString(R.string.customer_service_number));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.about_item_score:
                openMarket();
                break;
            case R.id.about_item_business_qq:
                if (isPackageInstalled(QQ_PACKAGE)) {
                    // The row's content text becomes the uin parameter of this mqqwpa URI.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + businessQqItem.getContentText();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtils.showToast("请先安装QQ");
                }
                break;

            default:

        }
    }

    /**
     * Each row is cast to AboutItem, so a layout with a view of another type at one of these ids
     * throws ClassCastException here.
     */
    private void bindViews() {
        knowAboutUsItem = (AboutItem) findViewById(R.id.know_about_us);
        versionItem = (AboutItem) findViewById(R.id.about_item_version);
        officialWebsiteItem = (AboutItem) findViewById(R.id.about_item_official_website);
        sinaItem = (AboutItem) findViewById(R.id.about_item_sina);
        qqItem = (AboutItem) findViewById(R.id.about_item_qq);
        wechatItem = (AboutItem) findViewById(R.id.about_item_wechat);
        phoneItem = (AboutItem) findViewById(R.id.about_item_phone);
        scoreItem = (AboutItem) findViewById(R.id.about_item_score);
        businessQqItem = (AboutItem) findViewById(R.id.about_item_business_qq);
        tv_version = (TextView) findViewById(R.id.tv_version);

        tv_version.setText("V" + AppInfoUtils.getVersionName(this));
    }

    /**
     * At start (isInit true), the checker runs without a progress view, and its callback writes
     * the outcome into the version row. A tap on that row instead runs a fresh checker with its
     * default settings and no callback.
     */
    private void checkUpdate(boolean isInit) {
        if (isInit) {
            VersionChecker checker = new VersionChecker(this);
            checker.setShowProgress(false);
            checker.check();
            checker.setUpdateCallback(new VersionChecker.UpdateCallback() {
                @Override
                public void onUpdateAvailable() {
                    versionItem.setContentText(getString(R.string.version_old));
                }

                @Override
                public void onUpToDate() {
                    versionItem.setContentText("已是最新版本");
                }
            });
        } else {
            new VersionChecker(this).check();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. The
     * exception is caught, packageInfo stays null, and the result is false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * 打开应用市场，让用户评分
     */
    private void openMarket(){
        final Intent scorIntent = new Intent(Intent.ACTION_VIEW);
        scorIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // resolveActivity returns null when no installed app handles market links. Checking first
        // avoids the exception that startActivity would throw and shows a toast instead.
        if (scorIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(scorIntent);
        } else {
            ToastUtils.showToast(R.string.not_find_market_app);
        }
    }

}
