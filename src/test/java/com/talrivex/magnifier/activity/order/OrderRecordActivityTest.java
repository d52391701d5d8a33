/*
 * Drives the order-record screens end to end. A short position is opened and closed through server
 * calls. The records list, its detail, the fund-flow list and the order detail are then checked
 * against the figures that one round trip must produce. A second test opens the rule pages of
 * OrderConfigIntroActivity from a bare host activity and checks their titles, their close control
 * and the URLs their web views load.
 */
package com.talrivex.magnifier.activity.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.fragment.quotation.QuotationTradeTest;
import com.talrivex.magnifier.model.newmodel.order.SettlementOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order records and the rule pages of position editing.
 */
public class OrderRecordActivityTest extends AppHarness {

    @Test
    public void orderRecords() throws Exception {
        Store.User user = QuotationTradeTest.newUser();
        // The price is set before each server call so that both fills are known: 3720 when the
        // order is placed, 3725 when it is closed.
        server().store.setPrice("RB", 3720);
        Object placed = QuotationTradeTest.call("/lt-interface/api/order/submitOrder", user, "productCode", "RB", "fundType", "1",
                "count", "1", "tradeType", "2", "stopProfit", "200", "stopLoss", "100", "userBuyPrice", "3719", "payType", "cash");
        server().store.setPrice("RB", 3725);
        // The submit reply is a map whose "data" entry holds the new order's id, which the close
        // call needs.
        String orderId = (String) ((java.util.Map<?, ?>) placed).get("data");
        QuotationTradeTest.call("/lt-interface/api/order/closePosition", user, "orderId", orderId, "fundType", "1");
        // Lets the store's prices move again for the screens that follow the trade.
        server().store.frozen = false;

        QuotationActivity quotes = QuotationTradeTest.open(QuotationTradeTest.product("RB", 1));
        click(quotes, R.id.firm_position);
        // On the position tab this same button opens the order records rather than the rules.
        click(quotes, R.id.game_rules);
        final OrderRecordActivity records = follow(quotes, OrderRecordActivity.class);
        final ListView list = records.findViewById(R.id.listView);
        // The list loads from the server asynchronously, so the test polls until the single closed
        // order is in the adapter.
        waitFor("records", () -> list.getAdapter().getCount() == 1);
        // short at the bid 3719, bought back at the ask 3726: 7 points x 10 lost
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("RB  买跌 1手", text(row, android.R.id.text1));
        assertTrue(text(row, android.R.id.text2).startsWith("盈亏 -70.00"));

        // The detail opens inside the records activity, so after the looper idles it is read from
        // that activity's decor view.
        list.performItemClick(row, 0, 0);
        idle(100);
        View detail = records.getWindow().getDecorView();
        assertEquals("-70.00 积分", text(detail, R.id.converted_profit));
        // The margin of 130 and the fee of 5 are the same amounts the flow list below freezes and
        // deducts.
        assertEquals("130.00 积分", text(detail, R.id.tv_trade_margin));
        assertEquals("5.00 积分", text(detail, R.id.tv_trade_cost));
        assertEquals("3726.0", text(detail, R.id.tv_sale_price));
        assertEquals("用户平仓", text(detail, R.id.tv_sale_type));

        click(records, R.id.btn_flow_record);
        final RecyclerView flows = records.findViewById(R.id.recyclerView);
        // One round trip gives four flows, in this order: freeze, fee, unfreeze, loss. Their net
        // is -130 - 5 + 130 - 70 = -75.
        waitFor("flows", () -> flows.getChildCount() == 4);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lines.add(text(flows.getChildAt(i), R.id.tv_amount) + " " + text(flows.getChildAt(i), R.id.tv_marker));
        }
        assertEquals("[-$130.00 保证金冻结, -$5.00 手续费扣除, $130.00 保证金解冻, -$70.00 平仓亏损]", lines.toString());

        Gson gson = new Gson();
        // The settlement list is turned back into JSON, and its first element is parsed as the
        // SettlementOrder that OrderDetailActivity.start takes.
        String body = gson.toJson(QuotationTradeTest.call("/lt-interface/api/order/findSettlementOrder", user, "fundType", "1"));
        OrderDetailActivity.start(records, gson.fromJson(gson.fromJson(body, JsonObject.class).getAsJsonArray("data").get(0), SettlementOrder.class));
        Activity one = follow(records, OrderDetailActivity.class);
        assertEquals("RB", text(one.getWindow().getDecorView(), R.id.tv_trade_variety));
    }

    @Test
    public void rulePages() throws Exception {
        QuotationTradeTest.newUser();
        server().store.frozen = false;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Product 4 and plate type 1 go into the rule URL's query as productId and plateType,
        // followed by a token of word characters.
        OrderConfigIntroActivity.startForDeferRule(host, 4, 1);
        OrderConfigIntroActivity page = follow(host, OrderConfigIntroActivity.class);
        assertEquals("递延规则", text(page.getWindow().getDecorView(), R.id.title));
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://" + server().domain() + "/w/defer_rule\\?productId=4&plateType=1&token=\\w+"));
        // The close control finishes the rule page instead of opening another screen.
        click(page, R.id.lr_close_over_night);
        assertTrue(page.isFinishing());

        OrderConfigIntroActivity.startForTrialLoss(host);
        page = follow(host, OrderConfigIntroActivity.class);
        assertEquals("移动止损规则", text(page.getWindow().getDecorView(), R.id.title));
        // The trailing-stop page shows its tip and loads a URL with no query and no token.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_tip_trail).getVisibility());
        assertEquals("http://" + server().domain() + "/w/trail_loss", shadowOf(webView(page)).getLastLoadedUrl());
    }

    /**
     * The web view is not found by its own id but as the first child of the vb_night_rule
     * container, on both rule pages.
     */
    private static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.vb_night_rule)).getChildAt(0);
    }
}
