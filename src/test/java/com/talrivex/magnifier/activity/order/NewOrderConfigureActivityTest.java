/*
 * Places orders on the order screen that the quote screen's buy buttons open, checking the margin,
 * fee, total and red packet figures the screen derives from each product's fee configuration in
 * TradeApi. orderScreen logs in a new user with the given cash and red balance, opens the quote
 * screen, taps a buy button, and launches the started intent by hand. It then waits until the fee
 * configuration and a quote are shown. fee swaps a product's configuration for one test, and
 * restore puts it back afterwards along with the store's frozen flag. The tests then confirm
 * orders and check the server's cash, positions and refusals.
 */
package com.talrivex.magnifier.activity.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.fragment.quotation.QuotationTradeTest;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Store;
import standin.TradeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placing an order on NewOrderConfigureActivity, opened by the quote screen's buy buttons.
 */
public class NewOrderConfigureActivityTest extends AppHarness {
    /**
     * A configuration at a foreign rate: amounts are in dollars and multiplied by 6.5, with
     * defaults of 2 lots, stop profit 400 and stop loss 300.
     */
    private static final String RATED = "{originRate: false, rate: 6.5, unit: '美元', sign: '$', multiples: [1, 2, 3, 5, 8, 10],"
            + " defaultCount: 2, defaultStopProfit: 400, defaultStopLoss: 300, profits: [100, 200, 300, 400, 500, 600],"
            + " losses: [50, 100, 150, 200, 250, 300], surcharge: 50, counterfee: 10, jumpPrice: 12.5, deferFee: 5, deferFund: 100}";
    /**
     * The codes changed by fee, paired by index with the configurations they replaced, which are
     * held in saved.
     */
    private final List<String> changed = new ArrayList<>();
    /**
     * Map.put returns the configuration it replaced, and restore puts that back after each test.
     */
    private final List<JsonObject> saved = new ArrayList<>();
    private Store.User user;
    private QuotationActivity quotes;

    @After
    public void restore() throws Exception {
        server().store.frozen = false;
        for (int i = 0; i < changed.size(); i++) {
            TradeApi.fees.put(changed.get(i), saved.get(i));
        }
    }

    private void fee(String code, String json) {
        changed.add(code);
        saved.add(TradeApi.fees.put(code, new Gson().fromJson(json, JsonObject.class)));
    }

    /** Logs a new user in with the given cash, opens the product's quote screen and taps buy. */
    private NewOrderConfigureActivity orderScreen(String code, int fundType, int button, double cash, int red) throws Exception {
        user = QuotationTradeTest.newUser();
        user.cashAmt = cash;
        user.redBalance = red;
        user.accountOpened = true;
        quotes = QuotationTradeTest.open(QuotationTradeTest.product(code, fundType));
        final View root = quotes.getWindow().getDecorView();
        // The quote screen's market status and balance must load before the buy tap.
        waitFor("market status", () -> text(root, R.id.quotation_trade_time).length() > 0);
        waitFor("balance", () -> text(root, R.id.income_balance).contains("."));
        Thread.sleep(500);
        click(quotes, button);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-slot array lets the lambda hand the started intent out, and that intent is then
        // launched as the order screen.
        waitFor("order screen", () -> (started[0] = shadowOf(quotes).getNextStartedActivityForResult()) != null);
        final NewOrderConfigureActivity screen = launch(NewOrderConfigureActivity.class, started[0].intent);
        // The stop-loss grid has six chips once the fee configuration is loaded.
        waitFor("fee configuration", () -> chips(screen, R.id.trigger_loss_choose).size() == 6);
        // a price step: the screen's quote
        server().store.setPrice(code, server().store.market(code).last);
        waitFor("quote", () -> shown(screen, R.id.last_price).startsWith("最新价"));
        return screen;
    }

    /** The chips of a grid, the checked one marked with a star. */
    private static List<String> chips(Activity screen, int grid) {
        // Only the grid's current children are read, which here are all six chips.
        RecyclerView view = screen.findViewById(grid);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            CheckedTextView chip = (CheckedTextView) view.getChildAt(i);
            texts.add(chip.getText() + (chip.isChecked() ? "*" : ""));
        }
        return texts;
    }

    private static void tap(Activity screen, int grid, int index) throws InterruptedException {
        ((RecyclerView) screen.findViewById(grid)).getChildAt(index).performClick();
        // The short idle lets the screen show the figures recalculated after the tap.
        idle(100);
    }

    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void placeOrder() throws Exception {
        final NewOrderConfigureActivity screen = orderScreen("GC", 0, R.id.buy_long, 10000, 0);
        assertEquals("确认买涨", shown(screen, R.id.comfirm));
        waitFor("balance", () -> "10000.0".equals(shown(screen, R.id.current_balance)));
        // GC: one lot, stop-loss 200 x rate 6.5 plus 50 x 6.5 margin, fee 10 x 6.5
        assertEquals("$1625.00", shown(screen, R.id.performance_bond_count));
        assertEquals("$65.00", shown(screen, R.id.trade_cost_count));
        // The total is margin plus fee: 1625 + 65 = 1690.
        assertEquals("1690.00", shown(screen, R.id.total_pay));
        server().store.setPrice("GC", 2035.8);
        waitFor("live price", () -> "最新价（2035.8）".equals(shown(screen, R.id.last_price)));
        click(screen, R.id.comfirm);
        waitFor("申报成功", () -> screen.isFinishing());
        assertEquals("申报成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The cash falls by the total paid: 10000 - 1690 = 8310.
        assertEquals(8310, user.cashAmt, 0.001);
        List<PositionOrder> positions = QuotationTradeTest.positions(user, "GC", 0);
        assertEquals(1625, positions.get(0).getHoldFund(), 0);
        // The fill is 0.1 above the last price, 2035.8 + 0.1, just as the fluctuation dialog below
        // shows 2100.1 for a last price of 2100.
        assertEquals(2035.9, positions.get(0).getSysBuyAvgPrice(), 0.001);
        // the quote screen then shows its positions tab
        shadowOf(quotes).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        idle(100);
        // The quote screen's second fragment, the positions tab, is shown once the order's result
        // arrives.
        assertFalse(quotes.getSupportFragmentManager().getFragments().get(1).isHidden());
    }

    @Test
    public void feesAtAForeignRateWithRedPackets() throws Exception {
        fee("GC", RATED);
        final NewOrderConfigureActivity screen = orderScreen("GC", 0, R.id.buy_short, 10000, 100);
        assertEquals("[1, 2*, 3, 5, 8, 10]", chips(screen, R.id.transaction_count).toString());
        // Profit and loss chips are the configured lists times the lot count: profits of 100 to
        // 600 times 2 give 200 to 1200, with the default 400 checked.
        assertEquals("[200, 400*, 600, 800, 1000, 1200]", chips(screen, R.id.trigger_choose).toString());
        assertEquals("[100, 200, 300*, 400, 500, 600]", chips(screen, R.id.trigger_loss_choose).toString());
        assertEquals("$400", shown(screen, R.id.trigger_count));
        assertEquals("$300", shown(screen, R.id.trigger_loss_count));
        assertEquals("1美元 = 6.5元", shown(screen, R.id.current_rate_count));
        // The jump value also scales with lots: 12.5 x 2 = 25.
        assertEquals("每跳动一个价位盈亏$25.00", shown(screen, R.id.jump_price));
        // (2 lots x 50 + 300) x 6.5; fee 10 x 6.5 a lot
        assertEquals("$2600.00", shown(screen, R.id.performance_bond_count));
        assertEquals("$130.00", shown(screen, R.id.trade_cost_count));
        // 2600 + 130 = 2730.
        assertEquals("2730.00", shown(screen, R.id.total_pay));
        // GC lets red packets pay 5 a lot, ten units each
        assertEquals("可使用100红包抵扣10.0美元手续费", shown(screen, R.id.red_balance_count));
        Switch red = screen.findViewById(R.id.switch_on_off);
        red.performClick();
        // With the switch on, the 10 dollar deduction comes off the total: 2730 - 10 = 2720.
        assertEquals("2720.00", shown(screen, R.id.total_pay));
        // back on the screen the configuration reloads; the switch stays on, and so does the deduction
        RecyclerView.Adapter<?> before = ((RecyclerView) screen.findViewById(R.id.trigger_choose)).getAdapter();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // A new adapter on the grid marks the reload after resume.
        waitFor("the reload", () -> ((RecyclerView) screen.findViewById(R.id.trigger_choose)).getAdapter() != before);
        assertEquals("2720.00", shown(screen, R.id.total_pay));

        tap(screen, R.id.transaction_count, 2);
        // At 3 lots the chips triple and the checked one keeps its index: index 2 is now 150 x 3 =
        // 450.
        assertEquals("[150, 300, 450*, 600, 750, 900]", chips(screen, R.id.trigger_loss_choose).toString());
        assertEquals("$3900.00", shown(screen, R.id.performance_bond_count));
        // Margin (3 x 50 + 450) x 6.5 = 3900; fee 10 x 6.5 x 3 = 195.
        assertEquals("$195.00", shown(screen, R.id.trade_cost_count));
        // 150 units needed, 100 held: the switch goes off
        assertFalse(red.isEnabled() || red.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.red_prompt).getVisibility());
        // Without the deduction: 3900 + 195 = 4095.
        assertEquals("4095.00", shown(screen, R.id.total_pay));

        tap(screen, R.id.transaction_count, 1);
        red.performClick();
        tap(screen, R.id.trigger_loss_choose, 0);
        // Back at 2 lots with a stop loss of 100: (2 x 50 + 100) x 6.5 = 1300.
        assertEquals("$1300.00", shown(screen, R.id.performance_bond_count));
        // 1300 + 130 - 10 = 1420.
        assertEquals("1420.00", shown(screen, R.id.total_pay));
        click(screen, R.id.comfirm);
        waitFor("申报成功", () -> screen.isFinishing());
        // 10000 - 1420 = 8580, and all 100 red packets are spent.
        assertEquals(8580, user.cashAmt, 0.001);
        assertEquals(0, user.redBalance);
        PositionOrder position = QuotationTradeTest.positions(user, "GC", 0).get(0);
        // The buy short order is stored with trade type 2, and this order, paid partly with red
        // packets, has deduction type 2.
        assertEquals(2, position.getTradeType());
        assertEquals(400, position.getStopProfitRate(), 0);
        assertEquals(100, position.getStopLossRate(), 0);
        assertEquals(2, (int) position.getDeductionType());
    }

    @Test
    public void feesAtTheOriginRate() throws Exception {
        fee("RB", "{originRate: true, rate: 7, unit: '元', sign: '¥', multiples: [1, 2, 3, 4, 5, 6], defaultCount: 3,"
                + " defaultStopProfit: 90, defaultStopLoss: 60, profits: [10, 20, 30, 40, 50, 60], losses: [10, 20, 30, 40, 50, 60],"
                + " surcharge: 15, counterfee: 2.345, jumpPrice: 1.5, deferFee: 1, deferFund: 10}");
        NewOrderConfigureActivity screen = orderScreen("RB", 0, R.id.buy_long, 10000, 0);
        // At 3 lots, profits of 10 to 60 become 30 to 180 with the default 90 checked, and the
        // default stop loss of 60 is checked.
        assertEquals("[30, 60, 90*, 120, 150, 180]", chips(screen, R.id.trigger_choose).toString());
        assertEquals("[30, 60*, 90, 120, 150, 180]", chips(screen, R.id.trigger_loss_choose).toString());
        // The rate row is hidden when the configuration uses the origin rate.
        assertEquals(View.GONE, screen.findViewById(R.id.current_rate).getVisibility());
        // 1.5 x 3 = 4.50, shown with the configuration's sign.
        assertEquals("每跳动一个价位盈亏¥4.50", shown(screen, R.id.jump_price));
        // 3 x 15 + 60, no rate; the fee is rounded a lot before it is multiplied: 2.35 x 3
        assertEquals("$105.00", shown(screen, R.id.performance_bond_count));
        assertEquals("$7.05", shown(screen, R.id.trade_cost_count));
        // 105 + 7.05 = 112.05.
        assertEquals("112.05", shown(screen, R.id.total_pay));
    }

    @Test
    public void feeConfigWithoutBalance() throws Exception {
        // the balance request fails (no session here) and the fee configuration still builds the screen
        NewOrderConfigureActivity screen = launch(NewOrderConfigureActivity.class, NewOrderConfigureActivity.buildIntent(
                RuntimeEnvironment.getApplication(), NewOrderConfigureActivity.ORIENTATION_PROFIT, QuotationTradeTest.product("GC", 0), null, null));
        waitFor("fee configuration", () -> chips(screen, R.id.trigger_loss_choose).size() == 6);
        // Built from the GC configuration alone, the margin matches the placeOrder figure, and the
        // red packet row stays hidden.
        assertEquals("$1625.00", shown(screen, R.id.performance_bond_count));
        assertEquals(View.GONE, screen.findViewById(R.id.red_balance_rv).getVisibility());
    }

    @Test
    public void refusedOrders() throws Exception {
        // Cash of 100 is below the 1690 this order needs.
        final NewOrderConfigureActivity screen = orderScreen("GC", 0, R.id.buy_long, 100, 0);
        click(screen, R.id.comfirm);
        waitFor("余额不足", () -> "余额不足，请先充值".equals(QuotationTradeTest.dialogText()));

        user.cashAmt = 10000;
        // With the cash restored but the account not opened, the server refuses the cash order.
        user.accountOpened = false;
        click(screen, R.id.comfirm);
        waitFor("cash refused", () -> "抱歉，目前暂不支持现金交易！".equals(QuotationTradeTest.dialogText()));
        user.accountOpened = true;

        // the price ran off while the screen still shows the old one
        server().store.market("GC").last = 2100;
        // Setting last directly leaves the screen on its old quote, so the server sees a different
        // price at confirm.
        click(screen, R.id.comfirm);
        waitFor("fluctuation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.first_line) != null);
        assertEquals("行情波动较大，申报失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals("当前价：2100.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.first_line)).getText().toString());

        server().store.setPrice("GC", 1e6);
        // The screen shows a limited price instead of 1e6, and an order at that price is refused
        // as over the limit.
        waitFor("limit price", () -> shown(screen, R.id.last_price).contains("2239"));
        click(screen, R.id.comfirm);
        waitFor("price limit", () -> "申报失败，超过涨跌幅限制".equals(QuotationTradeTest.dialogText()));
        // None of the refusals left a position or took any cash.
        assertEquals(0, QuotationTradeTest.positions(user, "GC", 0).size());
        assertEquals(10000, user.cashAmt, 0);
        // GC's price is set back from the limited value for the tests that follow.
        server().store.setPrice("GC", 2035.6);
    }

    @Test
    public void closedMarket() throws Exception {
        // AG with fund type 1 pays from a score balance of 100000, not from cash, so the user's
        // zero cash does not matter here.
        final NewOrderConfigureActivity screen = orderScreen("AG", 1, R.id.buy_short, 0, 0);
        waitFor("status", () -> "已收盘".equals(shown(screen, R.id.product_time)));
        // The closed status is also shown in a dialog.
        assertEquals("已收盘", QuotationTradeTest.dialogText());
        assertEquals(View.GONE, screen.findViewById(R.id.recharge).getVisibility());
        waitFor("score balance", () -> "100000.0".equals(shown(screen, R.id.current_balance)));
        click(screen, R.id.comfirm);
        // Confirming on a closed market is refused, and no position is made.
        waitFor("refused", () -> "已收盘，暂不能下单".equals(QuotationTradeTest.dialogText()));
        assertEquals(0, QuotationTradeTest.positions(user, "AG", 1).size());
    }
}
