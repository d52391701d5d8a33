/*
 * Tests the quote screen's trade side: the account panel with balance, floating profit and
 * close-all, buying in normal and lightning modes, buying with no fee configuration, and the cash
 * balance with its recharge page. Static helpers log in a fresh numbered user and build a Product
 * from the product lobby. They also call server endpoints with the user's token, launch
 * QuotationActivity with the product, and read positions by parsing findAllPositionList into
 * PositionOrder objects. Tests that replace or remove the RB entry in TradeApi.fees keep the old
 * entry in savedFee, and thaw puts it back while unfreezing prices.
 */
package com.talrivex.magnifier.fragment.quotation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.order.NewOrderConfigureActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Store;
import standin.TradeApi;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quote screen, trade side: the account panel (balance, floating profit, close all) and buying.
 */
public class QuotationTradeTest extends AppHarness {
    /**
     * Shared by all tests in the JVM, so every newUser call gets a new phone number.
     */
    private static int teles = 0;
    /**
     * Set by each test and used by positions() to read that user's RB positions.
     */
    private Store.User user;

    /**
     * Holds the RB fee entry a test replaced or removed. It stays null when the test left the fees
     * alone, and then thaw restores nothing.
     */
    private JsonObject savedFee;

    @After
    public void thaw() throws Exception {
        server().store.frozen = false;
        if (savedFee != null) {
            TradeApi.fees.put("RB", savedFee);
        }
    }

    /** A new user logged in through the app, prices held still. */
    public static Store.User newUser() throws Exception {
        // The counter is raised before formatting, so the first number is "13700000001". Past 9999
        // the suffix grows to five digits.
        String tele = "1370000" + String.format("%04d", ++teles);
        login(tele, "abc123");
        server().store.frozen = true;
        return server().store.userByTele(tele);
    }

    /** The product as the hall hands it over: the lobby's copy with the fund type stamped. */
    public static Product product(String code, int fundType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("productCode", code);
        params.put("fundType", String.valueOf(fundType));
        Gson gson = new Gson();
        // The response map goes through a Gson tree so its nested data array can be indexed.
        JsonObject body = gson.toJsonTree(server().call("/lt-interface/api/product/queryProductLobby", params)).getAsJsonObject();
        // The first product of the first lobby group is the one for the code asked for.
        return gson.fromJson(body.getAsJsonArray("data").get(0).getAsJsonArray().get(0), Product.class);
    }

    public static Object call(String path, Store.User user, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        // The user's token is always sent; a "token" pair in pairs overwrites it.
        params.put("token", user.token);
        // pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return server().call(path, params);
    }

    public static QuotationActivity open(Product product) throws Exception {
        // The Product object itself rides in the "productCode" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationActivity.class).putExtra("productCode", product);
        return launch(QuotationActivity.class, intent);
    }

    @Test
    public void accountPanel() throws Exception {
        user = newUser();
        server().store.setPrice("RB", 3720);
        // Places 1 lot long at 3721 with stops 200 and 100, paid in cash, before the screen opens,
        // so the panel starts with an open position.
        call("/lt-interface/api/order/submitOrder", user, "productCode", "RB", "fundType", "1", "count", "1", "tradeType", "1",
                "stopProfit", "200", "stopLoss", "100", "userBuyPrice", "3721", "payType", "cash");
        assertEquals(99865, user.scoreAmt, 0);
        final Activity activity = open(product("RB", 1));
        // The balance is shown as the raw double, hence the ".0".
        waitFor("balance", () -> "99865.0".equals(text(activity.getWindow().getDecorView(), R.id.income_balance)));
        server().store.setPrice("RB", 3730);
        // long at 3721, sells at the bid 3729: 8 points x 10 a point
        waitFor("profit", () -> "+80.00".equals(text(activity.getWindow().getDecorView(), R.id.income_profitorloss)));
        // income_price_sale closes every position; the balance then rises by 210, to 100075.
        click(activity, R.id.income_price_sale);
        waitFor("balance after close", () -> "100075.0".equals(text(activity.getWindow().getDecorView(), R.id.income_balance)));
        assertEquals("平仓成功", toast());
        // "--" is the panel's floating profit when no position is left.
        waitFor("no positions", () -> "--".equals(text(activity.getWindow().getDecorView(), R.id.income_profitorloss)));
        List<?> records = (List<?>) ((Map<?, ?>) call("/lt-interface/api/order/findSettlementOrder", user, "fundType", "1")).get("data");
        assertEquals(1, records.size());
    }

    @Test
    public void buyUpOrDown() throws Exception {
        user = newUser();
        // made up: the default stops are not the second option, and one lot is the default
        savedFee = TradeApi.fees.put("RB", new Gson().fromJson("{originRate: true, rate: 1, unit: '元', sign: '¥',"
                + " multiples: [1, 2, 3, 5, 8, 10], defaultCount: 1, defaultStopProfit: 200, defaultStopLoss: 25,"
                + " profits: [50, 100, 150, 200, 250, 300], losses: [25, 50, 75, 100, 125, 150], surcharge: 30,"
                + " counterfee: 5, jumpPrice: 10, deferFee: 3, deferFund: 60}", JsonObject.class));
        final QuotationActivity activity = open(product("RB", 1));
        final View root = activity.getWindow().getDecorView();
        // "1" is defaultCount from the fee entry above. The trade-time text containing "自动平仓"
        // (auto close) shows the market status has loaded.
        waitFor("fee config and market status", () -> "1".equals(text(root, R.id.buy_count_tv))
                && text(root, R.id.quotation_trade_time).contains("自动平仓"));
        server().store.setPrice("RB", 3720);
        // At price 3720 the long button shows the ask, 3721.
        waitFor("quote", () -> text(root, R.id.buy_long).contains("3721"));
        // In normal mode a long buy starts NewOrderConfigureActivity for a result with request
        // code 1652 and the profit orientation.
        click(activity, R.id.buy_long);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it took, since the queue hands it
        // out only once.
        waitFor("order screen", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult next = started[0];
        assertEquals(NewOrderConfigureActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1652, next.requestCode);
        assertEquals(NewOrderConfigureActivity.ORIENTATION_PROFIT, next.intent.getIntExtra("ORIENTATION", 0));

        click(activity, R.id.buy_lightning);
        // The 600 ms idle lets the switch to lightning mode and its stop fields settle.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Lightning shows the fee entry's defaults, 200 and 25, not the second options of its
        // lists.
        assertEquals("200.00", text(root, R.id.lighting_profit));
        assertEquals("25.00", text(root, R.id.lighting_lost));
        buy(activity, R.id.buy_long);
        waitFor("申报成功", () -> "申报成功".equals(toast()));
        // The position keeps the defaults shown, so the quick buy used them as sent.
        PositionOrder position = positions().get(0);
        assertEquals(200, position.getStopProfitRate(), 0);
        assertEquals(25, position.getStopLossRate(), 0);

        // the picker: two lots; the stops scale with them
        click(activity, R.id.buy_count_tv);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Dragging up one item moves the wheel from 1 lot to 2.
        drag(picker.findViewById(R.id.lighting_count_wheel), 1);
        picker.findViewById(R.id.lighting_comfir).performClick();
        assertEquals("2", text(root, R.id.buy_count_tv));
        // The stop-profit scales with the lots: 200 x 2 = 400.
        assertEquals("400.00", text(root, R.id.lighting_profit));
        // With rate 1 the margin is 2 x 30 surcharge + 2 x 25 stop-loss = 110.
        assertEquals("$110.00", text(root, R.id.margin));
        // The fee is 5 counterfee x 2 lots = 10.
        assertEquals("$10.00", text(root, R.id.fee));
        buy(activity, R.id.buy_short);
        waitFor("second position", () -> positions().size() == 2);
        assertEquals(2, positions().get(1).getHoldCount());

        // 100 in score cannot cover another buy, so the screen shows "积分不足" (insufficient score)
        // and no third position is made.
        user.scoreAmt = 100;
        buy(activity, R.id.buy_long);
        waitFor("积分不足", () -> "积分不足".equals(dialogText()));
        assertEquals(2, positions().size());
    }

    @Test
    public void lightningWithoutFeeConfig() throws Exception {
        user = newUser();
        // the fee configuration request fails
        savedFee = TradeApi.fees.remove("RB");
        final QuotationActivity activity = open(product("RB", 1));
        final View root = activity.getWindow().getDecorView();
        waitFor("market status", () -> text(root, R.id.quotation_trade_time).contains("自动平仓"));
        server().store.setPrice("RB", 3720);
        waitFor("quote", () -> text(root, R.id.buy_long).contains("3721"));
        click(activity, R.id.buy_lightning);
        click(activity, R.id.buy_count_tv);
        click(activity, R.id.lighting_profit);
        // Without a fee configuration none of the three taps above opens a popup window.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        buy(activity, R.id.buy_long);
        // Passes once the dialog raised by the buy is no longer showing; no position may have been
        // made.
        waitFor("market status answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, positions().size());
    }

    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog, it is not showing, or it has no message view, so
        // polling it never throws.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private void buy(Activity activity, int button) throws Exception {
        // Keeps half a second between this click and the previous one in the same test.
        Thread.sleep(500);
        click(activity, button);
    }

    private List<PositionOrder> positions() throws Exception {
        return positions(user, "RB", 1);
    }

    public static List<PositionOrder> positions(Store.User user, String code, int fundType) throws Exception {
        Gson gson = new Gson();
        Object body = call("/lt-interface/api/order/findAllPositionList", user, "fundType", "" + fundType, "productCode", code);
        // The body is turned into a JSON string and parsed with a TypeToken so the generic
        // PositionOrder list type is kept.
        return gson.<ListResponse<PositionOrder>>fromJson(gson.toJson(body), new TypeToken<ListResponse<PositionOrder>>() {}.getType()).getData();
    }

    /** Drags a wheel up by some items and lets go. */
    private static void drag(View wheel, int items) {
        // One wheel item is taken as 2.5 x 16 sp. At a display scale of 1 that is 40 pixels an
        // item.
        float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.5f * items;
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and start at y 300, so the gesture is an upward
        // drag of step pixels with no fling time.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300 - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300 - step, 0));
    }

    @Test
    public void cashBalanceAndRecharge() throws Exception {
        user = newUser();
        user.cashAmt = 1234.5;
        // GC with fund type 0 is a cash product, so the panel shows cashAmt rather than the score.
        QuotationActivity activity = open(product("GC", 0));
        final View root = activity.getWindow().getDecorView();
        waitFor("cash balance", () -> "1234.5".equals(text(root, R.id.income_balance)));
        click(activity, R.id.income_recharge);
        // With no opened account, recharge shows "请先激活实盘账户" (activate the live account first)
        // instead of a page.
        assertEquals("请先激活实盘账户", dialogText());

        user.accountOpened = true;
        final QuotationActivity again = open(product("GC", 0));
        // The new screen must reload the session before recharge sees the opened account.
        waitFor("account", () -> UserSession.getInstance().isAccountOpened());
        click(again, R.id.income_recharge);
        Intent page = shadowOf(again).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The recharge page's url carries the user's token, so the web page is opened as that
        // user.
        assertTrue(url, url.contains("/w/income?") && url.contains("token=" + user.token));
    }
}
