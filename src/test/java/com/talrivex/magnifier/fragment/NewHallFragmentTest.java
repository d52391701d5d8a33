/*
 * Robolectric tests drive the hall tab of MainActivity, fragment 0, against the server from
 * server(): prices come from its Store and ads from HallApi. Helpers find product cells in the
 * pager's grids by the text of their product_name view, so assertions look products up by
 * displayed name, not by position. Launches are checked by taking the next started intent off the
 * activity's shadow, which consumes it, so each check sees what the clicks since the last check
 * started. Tests that freeze prices rely on unfreeze after each test to clear the flag.
 */
package com.talrivex.magnifier.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.AccOpenActivity;
import com.talrivex.magnifier.activity.newwelcome.AreaActivity;
import com.talrivex.magnifier.activity.notice.NoticeActivity;
import com.talrivex.magnifier.activity.optional.NewOptionalMarketActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.activity.trade.ScoreDetailActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.adapter.ProductPagerAdapter;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.HallApi;
import standin.Store;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewHallFragmentTest extends AppHarness {
    /**
     * The framework's permission request carries the requested names under this extra key.
     * answerStorage reads the names from the request and sends them back in the result under the
     * same key.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @After
    public void unfreeze() throws Exception {
        // Runs after every test, pass or fail, so a freeze set by one test never outlives it.
        server().store.frozen = false;
    }

    /** Waits while the app's clock runs, so that its timers (the quote polls) fire. */
    private static void poll(String what, Callable<Boolean> condition) throws Exception {
        // Each check first moves the main looper's clock ahead 20 ms, which runs delayed tasks
        // that fall due in that window. Repeated checks therefore let a timed refresh come due
        // before the condition is read.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static MainActivity hall() throws Exception {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The cell of the product on the hall's page, or null while it is not shown. */
    private static View cell(MainActivity main, int page, String name) {
        ViewPager pager = main.findViewById(R.id.product_view);
        // Returning null before the adapter exists lets waitFor conditions call this from the
        // moment the activity starts.
        if (pager.getAdapter() == null) {
            return null;
        }
        // Each page item is a fragment whose view is the grid. A cell matches on the exact text of
        // its product_name, and the first match wins.
        ViewGroup grid = (ViewGroup) ((ProductPagerAdapter) pager.getAdapter()).getItem(page).getView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(text(grid.getChildAt(i), R.id.product_name))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> names(MainActivity main, int page) {
        // Collects every cell's name in grid order, so comparing the result with a fixed list
        // checks both which products are on the page and their order.
        ViewGroup grid = (ViewGroup) ((ProductPagerAdapter) ((ViewPager) main.findViewById(R.id.product_view)).getAdapter()).getItem(page).getView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.product_name));
        }
        return names;
    }

    private static String price(MainActivity main, String name) {
        // Only page 0 is searched. While the cell is absent this returns null, so a waitFor on a
        // price string just keeps waiting.
        View cell = cell(main, 0, name);
        return cell == null ? null : text(cell, R.id.last_price);
    }

    private static int color(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getCurrentTextColor();
    }

    private static int res(int color) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), color);
    }

    private static Intent started(MainActivity main) {
        // Removes the next recorded launch from the shadow's queue, so each call consumes one
        // launch. It returns null once the queue is empty.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String startedWeb(MainActivity main) {
        Intent next = started(main);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    /** Taps customer service and answers the system's storage permission dialog. */
    private static void answerStorage(MainActivity main, boolean grant) throws Exception {
        click(main, R.id.iv_customer_service);
        // The tap issues a permission request. The shadow records it as a for-result start, and
        // started(main) then discards its plain launch record, so later started() checks do not
        // see the request.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        started(main);
        String[] names = ask.intent.getStringArrayExtra(NAMES);
        if (grant) {
            // Granting in the application's shadow before the result arrives keeps later
            // permission checks in line with a result that says granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // The result codes are PackageManager values: 0 means granted and -1 means denied. A
        // single entry is sent, so the request is expected to name one permission.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1}));
        idle(50);
    }

    @Test
    public void productPages() throws Exception {
        Store store = server().store;
        store.frozen = true;
        store.setPrice("IF", 3900.0);
        store.setPrice("HSI", 19800.0);
        MainActivity main = hall();
        waitFor("the hall's prices", () -> "3900.0".equals(price(main, "沪深300")));
        View rising = cell(main, 0, "沪深300");
        // The change and percentage fit a reference price 10 below 3900: 10 / 3890 = 0.257%, which
        // shows as 0.26%. A rise is drawn in red_color_text.
        assertEquals("10.0", text(rising, R.id.change_value));
        assertEquals("0.26%", text(rising, R.id.percentage));
        assertEquals(res(R.color.red_color_text), color(rising, R.id.last_price));
        View falling = cell(main, 0, "恒指");
        // This price shows as "19800", while 沪深300 shows "3900.0", so the number format depends on
        // the product. The fall is drawn in green_color_text.
        assertEquals("19800", text(falling, R.id.last_price));
        assertEquals("-0.25%", text(falling, R.id.percentage));
        assertEquals(res(R.color.green_color_text), color(falling, R.id.change_value));
        // a closed market keeps its prices grey
        assertEquals(res(R.color.color9), color(cell(main, 0, "沪银"), R.id.last_price));

        // the page polls: a price that moves on the server shows
        store.setPrice("IF", 3880.0);
        // poll advances the clock so the page's timed refresh can fetch 3880.0. Falling below the
        // reference turns the percentage green.
        poll("the new price", () -> "3880.0".equals(price(main, "沪深300")));
        assertEquals(res(R.color.green_color_text), color(cell(main, 0, "沪深300"), R.id.percentage));

        // Each category tab fills its own pager page, 1 to 3. names then checks both the products
        // and their order on that page.
        click(main, R.id.stock_index);
        waitFor("the stock index page", () -> names(main, 1).equals(Arrays.asList("沪深300", "恒指")));
        click(main, R.id.product_international);
        waitFor("the international page", () -> names(main, 2).equals(Arrays.asList("恒指", "美原油", "美黄金")));
        click(main, R.id.product_domestic);
        waitFor("the domestic page", () -> names(main, 3).equals(Arrays.asList("沪深300", "螺纹钢", "沪银")));

        idle(500);
        // Tapping a cell opens QuotationActivity with the Product as a Serializable extra; code
        // "RB" is 螺纹钢.
        cell(main, 3, "螺纹钢").performClick();
        Intent quote = started(main);
        assertEquals(QuotationActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("RB", ((Product) quote.getSerializableExtra(QuotationActivity.PRODUCT_CODE_EXTRA)).getProductCode());
    }

    @Test
    public void quotesArePolledOnlyWhileTheHallShows() throws Exception {
        Store store = server().store;
        store.frozen = true;
        store.setPrice("GC", 2040.0);
        MainActivity main = hall();
        waitFor("the hall's prices", () -> "2040.0".equals(price(main, "美黄金")));
        // Leaving for tab 3 must stop the quote timer. The server price changes and 1500 ms of
        // clock pass, yet page 0 must still show the old 2040.0.
        main.switchTab(3, false);
        idle(100);
        store.setPrice("GC", 2030.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        idle(500);
        assertEquals("2040.0", price(main, "美黄金"));
        // Back on the hall the timer resumes, so poll advancing the clock is enough for 2030.0 to
        // appear.
        main.switchTab(0, false);
        poll("the price after coming back", () -> "2030.0".equals(price(main, "美黄金")));
    }

    @Test
    public void adsNoticesAndBottomMessage() throws Exception {
        MainActivity main = hall();
        View root = main.getWindow().getDecorView();
        waitFor("the notice", () -> "端午节期间国内期货休市，国际期货正常交易。".equals(text(root, R.id.notice_scroll)));
        waitFor("the bottom message", () -> "投资有风险，入市需谨慎".equals(text(root, R.id.bottomMsg)));
        waitFor("the banner", () -> root.findViewById(R.id.layout_ads).getVisibility() == View.VISIBLE);
        // the banner pages: only the ad that allows it opens its page
        ViewGroup banner = ((com.bigkoo.convenientbanner.ConvenientBanner) root.findViewById(R.id.pager_ads)).getViewPager();
        // Every banner page is clicked. One WebActivity launch, for the novice page, followed by
        // an empty queue shows that the other ads opened nothing.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
        }
        assertTrue(startedWeb(main).endsWith("/w/activity/novice"));
        assertNull(started(main));

        // the pop-up shows once for its set of ads; the ad button opens it again
        waitFor("the pop-up", () -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_ad).getVisibility());
        popup.dismiss();
        // After the reset getLatestDialog is null until a new dialog appears, so the absence of a
        // pop-up in the next hall can be asserted.
        ShadowDialog.reset();
        MainActivity again = hall();
        waitFor("the ad button", () -> again.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
        assertNull(ShadowDialog.getLatestDialog());
        click(again, R.id.iv_ad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Copying an ad under the new id "9" makes a set of ads not seen before, which must bring
        // the pop-up back. The finally block removes the copy, so the static HallApi.ads list is
        // unchanged for other tests.
        JsonObject ad = HallApi.ads.get(2).deepCopy();
        ad.addProperty("id", "9");
        HallApi.ads.add(ad);
        try {
            ShadowDialog.reset();
            hall();
            waitFor("the pop-up of the new ads", () -> ShadowDialog.getLatestDialog() != null);
        } finally {
            HallApi.ads.remove(ad);
        }
    }

    @Test
    public void hallEntries() throws Exception {
        MainActivity main = hall();
        // The first entries run logged out. Only trade_remind, more, novice and notice_scroll open
        // screens; the others answer with a toast, nothing, or a login dialog.
        click(main, R.id.trade_remind);
        assertTrue(startedWeb(main).contains("/w/task_center/"));
        click(main, R.id.simulated_practice);
        assertEquals("您当前未登录，请登录后再试", toast());
        click(main, R.id.promotion_share_found_item);
        assertNull(started(main));
        click(main, R.id.account_check);
        assertEquals("请先登录", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        click(main, R.id.more);
        assertEquals(NewOptionalMarketActivity.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.novice);
        assertEquals(AreaActivity.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.notice_scroll);
        assertEquals(NoticeActivity.class.getName(), started(main).getComponent().getClassName());

        // customer service asks for storage first, and opens the chat once it is granted
        answerStorage(main, false);
        assertEquals("没有存储权限，请在设置中开启", toast());
        assertNull(started(main));
        // The second call taps again and grants, after which the chat activity is the next launch.
        answerStorage(main, true);
        assertEquals(MQConversationActivity.class.getName(), started(main).getComponent().getClassName());

        login("13900000510", "secret1");
        // the hall that shows hears of the login: its header, and 账户 lists the accounts
        View header = main.getFragment(0).getView();
        // header was taken from the first hall before login, so its change proves that an
        // already-shown fragment reacts to login, and at the end to logout.
        waitFor("the header", () -> "用户0510".equals(text(header, R.id.tv_nickname)));
        waitFor("the accounts", () -> UserSession.getInstance().hasAccountInfo());
        click(main, R.id.account_check);
        // The account choice is an AlertDialog list: row 0 is the points account with its balance
        // and leads to ScoreDetailActivity, and row 1 leads to account opening.
        ListView accounts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("积分账户  100000.00", accounts.getItemAtPosition(0).toString());
        shadowOf(accounts).performItemClick(0);
        assertEquals(ScoreDetailActivity.class.getName(), started(main).getComponent().getClassName());
        shadowOf(accounts).performItemClick(1);
        assertEquals(AccOpenActivity.class.getName(), started(main).getComponent().getClassName());
        MainActivity in = hall();
        // Calling started until it returns null empties the queue, so the next startedWeb reads
        // the launch of the following click.
        while (started(in) != null) {
            // what the login screens opened
        }
        String token = "token=" + UserSession.getInstance().getToken();
        click(in, R.id.simulated_practice);
        String checkIn = startedWeb(in);
        assertTrue(checkIn, checkIn.contains("/w/getTime/") && checkIn.contains(token));
        click(in, R.id.promotion_share_found_item);
        String promotion = startedWeb(in);
        assertTrue(promotion, promotion.contains("/w/promotion") && promotion.contains(token));
        ((NewAccountFragment) in.getFragment(3)).logout(in, false);
        waitFor("the header logged out", () -> "未登录".equals(text(header, R.id.tv_nickname)));
    }
}
