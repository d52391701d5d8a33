/*
 * Robolectric tests of the positions tab, fragment 1 of MainActivity, for a logged-in cash user
 * whose orders go straight to the server's order API. cashUser must run first: it logs in, funds
 * the account and freezes prices. open, held, row and positionsTab then place orders, read the
 * server's lists and read the screen. With prices frozen, every asserted profit, margin and
 * balance follows from the prices set and the bid and ask beside them; for CL, 70.00 gives 69.99
 * and 70.01, and for GC, 2000.0 gives 1999.9 and 2000.1. thaw clears the freeze after each test.
 */
package com.talrivex.magnifier.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.position.PositionEditActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.StandInServer;
import standin.Store;
import standin.TradeApi;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PositionHomeFragmentTest extends AppHarness {
    @After
    public void thaw() throws Exception {
        server().store.frozen = false;
    }

    /** A cash user, logged in through the app, with the market frozen at known prices. */
    public static Store.User cashUser(String tele) throws Exception {
        // Logging in through the app gives it a session with the token. The store's user record is
        // then edited in place to an opened account holding 50000 cash.
        login(tele, "pass1234");
        Store.User user = server().store.userByTele(tele);
        user.accountOpened = true;
        user.cashAmt = 50000;
        server().store.frozen = true;
        return user;
    }

    /** Opens a position on the stand-in, as the order screen would, at the live price. */
    public static void open(Store.User user, String code, int tradeType, int lots, double stopProfit, double stopLoss, int fundType) throws Exception {
        // Every value is sent as a string. payType is always cash, and any reply code other than
        // "200" fails the test.
        Map<String, String> params = new HashMap<>();
        params.put("token", user.token);
        params.put("productCode", code);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("count", String.valueOf(lots));
        params.put("stopProfit", String.valueOf(stopProfit));
        params.put("stopLoss", String.valueOf(stopLoss));
        params.put("fundType", String.valueOf(fundType));
        params.put("payType", "cash");
        Object reply = server().call("/lt-interface/api/order/submitOrder", params);
        assertEquals("200", ((Map) reply).get("code"));
    }

    /** What the stand-in holds for the user: "findPositionOrder" or "findSettlementOrder" (newest first). */
    public static JsonArray held(Store.User user, String list, int fundType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", user.token);
        params.put("fundType", String.valueOf(fundType));
        // The reply's data goes back through the server's Gson as JSON, so tests can read fields
        // such as lossProfit by name.
        return StandInServer.GSON.toJsonTree(((Map) server().call("/lt-interface/api/order/" + list, params)).get("data")).getAsJsonArray();
    }

    public static MainActivity positionsTab() throws Exception {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1));
    }

    /** The row of the index-th position, as the list shows it (the fund header is row 0). */
    public static View row(View page, int index) {
        ListView list = (ListView) page.findViewById(R.id.listView_position);
        // List row 0 is the fund header, so position i is adapter row i + 1. With two positions
        // the count is 3: row(page, 1) builds adapter row 2 and row(page, 2) returns null, which
        // lets waitFor watch a position arrive or go.
        return index + 1 < list.getAdapter().getCount() ? list.getAdapter().getView(index + 1, null, list) : null;
    }

    @Test
    public void positions() throws Exception {
        View loggedOut = positionsTab().getFragment(1).getView();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.layout_no_login).getVisibility());

        Store.User user = cashUser("13900000801");
        server().store.setPrice("CL", 70.00);
        server().store.setPrice("GC", 2000.0);
        open(user, "CL", 1, 2, 800, 400, 0);   // long 2 at the ask 70.01
        open(user, "GC", 2, 1, 400, 200, 0);   // short 1 at the bid 1999.9
        final View page = positionsTab().getFragment(1).getView();
        waitFor("positions", () -> row(page, 1) != null);
        // long CL 2 lots: (bid 69.99 - 70.01) x 2 x 1000 x rate 6.5; short GC: (1999.9 - ask 2000.1) x 100 x 6.5
        assertEquals("-260.00", text(row(page, 0), R.id.tv_position_profit));
        assertEquals("70.01→69.99", text(row(page, 0), R.id.tv_position_price));
        assertEquals("-130.00", text(row(page, 1), R.id.tv_position_profit));
        // The hold count is in lots, 2 + 1, not in positions.
        assertEquals("3", text(page, R.id.tv_fund_hold_count));
        // margin (lots x 50 + stop-loss) x 6.5 held, fee 65 a lot paid, from 50000
        // the fund panel is filled by its own answer
        waitFor("fund panel", () -> text(page, R.id.tv_fund_available).equals("44930.00"));
        // CL margin is (2 x 50 + 400) x 6.5 = 3250 and GC margin is (50 + 200) x 6.5 = 1625,
        // together 4875. Fees are 3 x 65 = 195, so available is 50000 - 4875 - 195 = 44930 and net
        // is 44930 + 4875 - 390 = 49415.
        assertEquals("4875.00", text(page, R.id.tv_fund_margin));
        assertEquals("49415.00", text(page, R.id.tv_fund_net));
        assertEquals("-390.00", text(page, R.id.tv_fund_profit));

        // quotes of the held products reprice them (one quote applied per 200 ms)
        waitFor("CL quote", () -> {
            server().store.setPrice("CL", 70.05);
            return text(row(page, 0), R.id.tv_position_profit).equals("+390.00");
        });
        // GC at 1998.0 has ask 1998.1: (1999.9 - 1998.1) x 100 x 6.5 = +1170. The fund total is
        // then 390 + 1170 = +1560, and net is 44930 + 4875 + 1560 = 51365.
        waitFor("GC quote", () -> {
            server().store.setPrice("GC", 1998.0);
            return text(page, R.id.tv_fund_profit).equals("+1560.00");
        });
        assertEquals("+1170.00", text(row(page, 1), R.id.tv_position_profit));
        assertEquals("51365.00", text(page, R.id.tv_fund_net));
    }

    @Test
    public void closePositions() throws Exception {
        Store.User user = cashUser("13900000802");
        server().store.setPrice("CL", 70.00);
        // The positions are long CL 1 lot, short CL 2 lots and long GC 1 lot. GC keeps whatever
        // price the store already holds.
        open(user, "CL", 1, 1, 400, 200, 0);
        open(user, "CL", 2, 2, 800, 400, 0);
        open(user, "GC", 1, 1, 400, 200, 0);
        final View page = positionsTab().getFragment(1).getView();
        waitFor("positions", () -> row(page, 2) != null);
        server().store.setPrice("CL", 70.10);   // the long CL gains (70.09 - 70.01) x 1000 x 6.5 = 520
        // Only the returned margin and profit are added to this, so closing takes no fee in these
        // numbers.
        double before = user.cashAmt;
        row(page, 0).findViewById(R.id.btn_position_close).performClick();
        waitFor("one closed", () -> row(page, 1) != null && row(page, 2) == null);
        assertEquals("平仓成功", toast());
        // margin (50 + 200) x 6.5 comes back with the profit
        assertEquals(before + 1625 + 520, user.cashAmt, 0.001);
        waitFor("balance", () -> text(page, R.id.tv_fund_available).equals(String.format("%.2f", user.cashAmt)));
        // Settlements come newest first, so index 0 is the position just closed; its sale price of
        // 70.09 is the bid at 70.10, which shows that row 0 was the long CL.
        JsonObject record = held(user, "findSettlementOrder", 0).get(0).getAsJsonObject();
        assertEquals(520, record.get("lossProfit").getAsDouble(), 0.001);
        assertEquals(70.09, record.get("sysSaleAvgPrice").getAsDouble(), 0.001);

        // Close-all must settle both remaining positions and show the no-position layout. That
        // layout's own fund view then reads 50000 - 260 + 520 - 1560 - 130 = 48570.
        page.findViewById(R.id.btn_fund_close_all).performClick();
        waitFor("all closed", () -> page.findViewById(R.id.layout_no_position).getVisibility() == View.VISIBLE);
        // fees 4 x 65 paid; profits +520, short CL (69.99 - 70.11) x 2000 x 6.5, long GC one spread -130
        assertEquals(50000 - 260 + 520 - 1560 - 130, user.cashAmt, 0.001);
        assertEquals(0, TradeApi.held(user, 0), 0.001);
        assertEquals(3, held(user, "findSettlementOrder", 0).size());
        waitFor("balance", () -> text(page.findViewById(R.id.layout_no_position), R.id.tv_fund_available).equals("48570.00"));
    }

    @Test
    public void positionDetailAndQuote() throws Exception {
        Store.User user = cashUser("13900000804");
        server().store.setPrice("CL", 70.00);
        open(user, "CL", 1, 2, 800, 400, 0);
        final MainActivity main = positionsTab();
        final View page = main.getFragment(1).getView();
        waitFor("positions", () -> row(page, 0) != null);
        row(page, 0).findViewById(R.id.btn_position_detail).performClick();
        waitFor("detail", () -> shadowOf(main).peekNextStartedActivity() != null);
        View detail = follow(main, PositionEditActivity.class).findViewById(android.R.id.content);
        assertEquals("CL", text(detail, R.id.tv_trade_variety));
        assertEquals("买涨", text(detail, R.id.tv_trade_type));
        assertEquals("2手", text(detail, R.id.tv_deal_count));
        // Margin is (2 x 50 + 400) x 6.5 = 3250 and the cost is 2 x 65 = 130, both shown in
        // dollars.
        assertEquals("3250.00美元", text(detail, R.id.tv_trade_margin));
        assertEquals("130.00美元", text(detail, R.id.tv_trade_cost));
        assertEquals("6.5", text(detail, R.id.tv_rate));
        assertEquals("70.01", text(detail, R.id.tv_purchase_price));
        assertEquals("市价买入", text(detail, R.id.tv_buy_type));
        assertEquals(held(user, "findPositionOrder", 0).get(0).getAsJsonObject().get("orderId").getAsString(), text(detail, R.id.tv_order_id));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_overnight).getVisibility());

        // Tapping the row itself, not one of its buttons, opens the quote screen with the product
        // and its fund type 0.
        row(page, 0).performClick();
        waitFor("quote screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent quote = shadowOf(main).getNextStartedActivity();
        assertEquals(QuotationActivity.class.getName(), quote.getComponent().getClassName());
        Product product = (Product) quote.getSerializableExtra(QuotationActivity.PRODUCT_CODE_EXTRA);
        assertEquals("CL", product.getProductCode());
        assertEquals(0, product.getFundType());
    }
}
