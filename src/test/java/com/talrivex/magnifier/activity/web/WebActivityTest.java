/*
 * Robolectric tests of WebActivity's static openers, its WebViewClient and its AppJs bridge. Each
 * opener is run against a bare host Activity. open() reads the Intent it started from the host's
 * shadow and launches WebActivity from it through the harness. assertPage then splits the last
 * loaded URL into its path and a sorted set of parameters, so the order of query parameters never
 * matters. The tests share UserSession and the harness server, so a login has to come before the
 * openers that add a token.
 */
package com.talrivex.magnifier.activity.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.TreeSet;

import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.AppPreferences;
import unnamed.UserSession;
import unnamed.WebJsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppHarness {
    /**
     * Built fresh before each test; it only serves as the starting context whose started Intents
     * open() reads back.
     */
    private Activity host;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Each opener loads its page from the stand-in with the parameters it adds. */
    @Test
    public void webPages() throws Exception {
        login("13900001111", "abc123");
        // Read after login so it matches the token the openers take from UserSession.
        String token = "token=" + UserSession.getInstance().getToken();
        // UrlBuilder leaves out a null value (a build without versionName)
        String version = AppInfoUtils.getVersionName(host) == null ? null : "version=" + AppInfoUtils.getVersionName(host);
        // One string holding four parameters; assertPage splits each entry on '&', so it counts as
        // four separate expected parameters.
        String site = "brand=000013&" + token + "&type=original&version=8";
        // The product carries only these three fields, which openPrdTradeRule turns into the three
        // matching query parameters below.
        final Product product = new Gson().fromJson("{shortCode:'IF',currency:'CNY',currencyUnit:'元'}", Product.class);
        assertPage(() -> WebActivity.openNoviceSchool(host), "/w/beginner", token, "type=original");
        assertPage(() -> WebActivity.openTaskCenter(host), "/w/task_center/", token, "version=8");
        assertPage(() -> WebActivity.openEveryDayCheck(host), "/w/getTime/", token, "version=8");
        assertPage(() -> WebActivity.openMe(host), "/w", "alipayinstall=true", token, "version=8");
        assertPage(() -> WebActivity.openPromote(host), "/w/promotion", site);
        assertPage(() -> WebActivity.openFundDetail(host), "/w/fund_d", site);
        assertPage(() -> WebActivity.openFundD(host), "/w/fund_detail", site);
        assertPage(() -> WebActivity.openRegisterProtocol(host), "/w/rule/register", "brand=000013", token, "type=original", version);
        assertPage(() -> WebActivity.openAboutUs(host), "/w/about", "type=original", version);
        assertPage(() -> WebActivity.openBnakCardManager(host), "/w/bank_detail", token, "type=original", version);
        assertPage(() -> WebActivity.openAccountHome(host), "/w", "alipayinstall=false", token, "type=original");
        assertPage(() -> WebActivity.openPrdTradeRule(host, product), "/w/product_rule", "currency=CNY", "currencyUnit=元", "shortCode=IF", "type=original");
        assertPage(() -> WebActivity.openIdentification(host), "/w/identification", token);
        assertPage(() -> WebActivity.gotoHistoryOrder(host), "/w/history_records");
        assertPage(() -> WebActivity.openService(host), "/w/customer_service", token, "type=original");
        assertPage(() -> WebActivity.openWebNoHost(host, "/w/notice", "公告"), "/w/notice", "type=original");
        // The URL is returned so the page itself can be fetched from the server below.
        String income = assertPage(() -> WebActivity.openMoneyIn(host), "/w/income", "alipayinstall=false", token, "type=original");
        // Changed after the URL was built, so the fetched page must reflect the amount at request
        // time, formatted with two decimals (250 gives "250.00").
        server().store.userByTele("13900001111").cashAmt = 250;
        try (Scanner page = new Scanner(new URL(income).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole stream as a single token.
            assertTrue(page.useDelimiter("\\A").next().contains("现金余额 250.00"));
        }
    }

    /** The title bar's back goes back in the page history, then closes; app links go out as intents. */
    @Test
    public void backAndLinks() throws Exception {
        WebActivity web = open(() -> WebActivity.openService(host));
        ShadowWebView view = shadowOf(web.mWebView);
        WebViewClient client = view.getWebViewClient();
        // With both the first page and the about page in history, the first back click below can
        // go back instead of finishing.
        view.pushEntryToHistory(view.getLastLoadedUrl());
        String about = ApiUrls.buildUrl("/w/about");
        // A link on the app's own host is loaded in this WebView, so it becomes the last loaded
        // URL.
        client.shouldOverrideUrlLoading(web.mWebView, about);
        assertEquals(about, view.getLastLoadedUrl());
        view.pushEntryToHistory(about);
        // another site is not loaded here, with AppJs and the headers: it goes out to a browser
        client.shouldOverrideUrlLoading(web.mWebView, "https://example.org/");
        assertEquals(about, view.getLastLoadedUrl());

        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=800012345";
        client.shouldOverrideUrlLoading(web.mWebView, qq);
        // Idling lets the toast show before it is read.
        idle(50);
        // No activity handles this scheme yet, so only a toast appears and nothing is started.
        assertEquals(web.getString(R.string.please_install_qq_first), toast());
        // The filter matches VIEW for the mqqwpa scheme with the BROWSABLE and DEFAULT categories,
        // so the same link resolves and is started on the next call.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("mqqwpa");
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName qqApp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Chat");
        shadowOf(web.getPackageManager()).addActivityIfNotPresent(qqApp);
        shadowOf(web.getPackageManager()).addIntentFilterForActivity(qqApp, filter);
        client.shouldOverrideUrlLoading(web.mWebView, qq);
        assertEquals(Uri.parse(qq), shadowOf(web).getNextStartedActivity().getData());
        // With nothing installed for this scheme, the client loads the income page with
        // showConfirm=true in place.
        client.shouldOverrideUrlLoading(web.mWebView, "alipays://platformapi/startapp?appId=20000067");
        assertEquals(ApiUrls.buildUrl("/w/income?showConfirm=true"), view.getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web.mWebView, "weixin://wap/pay?prepayid=1");
        idle(50);
        assertEquals("未安装应用", toast());

        // The first click only goes back in history; the second, with no earlier entry, finishes
        // the activity.
        web.findViewById(R.id.tv_title_back).performClick();
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.tv_title_back).performClick();
        assertTrue(web.isFinishing());

        // a first launch, before App has the address table: links still load
        AppPreferences.getInstance().putOnlineEnvironment("");
        WebActivity first = open(() -> WebActivity.openService(host));
        // With the online environment cleared, the own-host link must still load in place rather
        // than go out as an intent.
        shadowOf(first.mWebView).getWebViewClient().shouldOverrideUrlLoading(first.mWebView, about);
        assertEquals(about, shadowOf(first.mWebView).getLastLoadedUrl());
    }

    /** What the pages ask of AppJs: title, login, recharge, share, close. */
    @Test
    public void pageBridge() throws Exception {
        WebActivity web = open(() -> WebActivity.openMe(host));
        // The bridge is registered under the name "AppJs" and fetched from the shadow view.
        WebJsBridge js = (WebJsBridge) shadowOf(web.mWebView).getJavascriptInterface("AppJs");
        js.setWebTitle("账户");
        idle(50);
        assertEquals("账户", text(web.getWindow().getDecorView(), R.id.tv_title_text));
        js.login();
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        js.recharge();
        // recharge opens another WebActivity whose "url" extra points at the income page with
        // query parameters.
        assertTrue(shadowOf(web).getNextStartedActivity().getStringExtra("url").startsWith(ApiUrls.buildUrl("/w/income?")));
        js.share("推广", "邀请您注册", "http://x/w/promotion?uid=1");
        // share starts a chooser; the real share Intent travels in EXTRA_INTENT, and its text is
        // the description, a newline, then the link, without the title.
        Intent share = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请您注册\nhttp://x/w/promotion?uid=1", share.getStringExtra(Intent.EXTRA_TEXT));
        js.close();
        assertTrue(web.isFinishing());
    }

    /**
     * Runs the opener and launches WebActivity from the Intent it started on the host; the opener
     * must start exactly one activity.
     */
    private WebActivity open(Runnable opener) throws Exception {
        opener.run();
        return launch(WebActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** Checks the loaded URL's path and its parameters (sorted), and returns it. */
    private String assertPage(Runnable opener, String path, String... params) throws Exception {
        String url = shadowOf(open(opener).mWebView).getLastLoadedUrl();
        String[] parts = url.split("\\?", 2);
        assertEquals(ApiUrls.buildUrl(path), parts[0]);
        // Without a '?' the sent set is empty, so a page such as the history records must carry no
        // parameters at all.
        TreeSet<String> sent = new TreeSet<>(Arrays.asList(parts.length > 1 ? parts[1].split("&") : new String[0]));
        TreeSet<String> expected = new TreeSet<>();
        for (String param : params) {
            // Null entries stand for parameters the URL must not carry, such as a missing version.
            if (param != null) {
                expected.addAll(Arrays.asList(param.split("&")));
            }
        }
        assertEquals(expected, sent);
        return url;
    }
}
