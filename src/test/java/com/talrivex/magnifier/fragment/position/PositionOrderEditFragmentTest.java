/*
 * Robolectric tests of the same stop editor opened from the quote screen's positions panel, here
 * for a score-fund user (fund type 1). In this layout each stop is an item view holding a
 * tv_buy_amount field, and the screen adds an overnight box and a trailing-stop box. tap logs in,
 * holds prices still, opens a CL long of 2 lots with stops 800 and 400, and builds the Product
 * from the product lobby. It then launches QuotationActivity and taps the row's modify button.
 * Tests confirm entries and read the answering dialog through confirm and the shared dialog
 * helper. They check the store with held using fund type 1.
 */
package com.talrivex.magnifier.fragment.position;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.position.PositionEditActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.held;
import static com.talrivex.magnifier.fragment.position.OrderEditFrgmentTest.dialog;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.open;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PositionOrderEditFragmentTest extends AppHarness {
    @After
    public void thaw() throws Exception {
        // Cleared after each test because tap sets frozen on the shared store.
        server().store.frozen = false;
    }

    /** A score user holding CL long 2 lots (stops 800 / 400): the quote screen once its positions tab has started the editor. */
    static QuotationActivity tap(String tele) throws Exception {
        // The fixed password matches whatever login registers or accepts for this phone number, so
        // each test's number yields its own user.
        login(tele, "pass1234");
        Store.User user = server().store.userByTele(tele);
        server().store.frozen = true;
        server().store.setPrice("CL", 70.00);
        open(user, "CL", 1, 2, 800, 400, 1);
        Map<String, String> params = new HashMap<>();
        params.put("productCode", "CL");
        params.put("fundType", "1");
        // The lobby's data is a list of groups; the first product of the first group is the CL
        // product asked for.
        Object lobby = ((Map) server().call("/lt-interface/api/product/queryProductLobby", params)).get("data");
        // Converting the raw map to a JSON tree and back turns the response into the app's Product
        // model.
        Product product = StandInServer.GSON.fromJson(StandInServer.GSON.toJsonTree(lobby).getAsJsonArray().get(0).getAsJsonArray().get(0), Product.class);
        final QuotationActivity quote = launch(QuotationActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuotationActivity.class)
                .putExtra(QuotationActivity.PRODUCT_CODE_EXTRA, product));
        // firm_position switches the quote screen to its positions panel, whose rows live under
        // quotation_view.
        click(quote, R.id.firm_position);
        final View page = quote.findViewById(R.id.quotation_view);
        waitFor("positions", () -> row(page, 0) != null);
        row(page, 0).findViewById(R.id.btn_position_modify).performClick();
        // The intent is only peeked, so editor and leaveBeforeAnswers can still take it from the
        // queue.
        waitFor("edit screen", () -> shadowOf(quote).peekNextStartedActivity() != null);
        return quote;
    }

    /** The editor of that position, with its fee configuration. */
    static PositionEditActivity editor(String tele) throws Exception {
        final PositionEditActivity edit = follow(tap(tele), PositionEditActivity.class);
        // "-$400.00" in the stop-loss field shows that the fee configuration has arrived and
        // filled the fields.
        waitFor("fee config", () -> input(edit, R.id.oi_input_stop_lost).getText().toString().equals("-$400.00"));
        return edit;
    }

    static EditText input(PositionEditActivity edit, int item) {
        // Each stop item is a compound view, and its editable amount is the inner tv_buy_amount.
        return (EditText) edit.findViewById(item).findViewById(R.id.tv_buy_amount);
    }

    @Test
    public void editStopsDeferralAndTrailingStop() throws Exception {
        final PositionEditActivity edit = editor("13900000811");
        Store.User user = server().store.userByTele("13900000811");
        assertEquals("$800.00", input(edit, R.id.oi_input_stop_profit).getText().toString());
        input(edit, R.id.oi_input_stop_lost).setText("-$300");
        // Both boxes are switched on here, and the save below charges the overnight cost.
        click(edit, R.id.iv_stay_night);
        click(edit, R.id.chbox_trail_stop);
        // The score is read before confirming so the overnight charge can be measured as the drop.
        double score = user.scoreAmt;
        Thread.sleep(500);
        click(edit, R.id.tv_confirm);
        waitFor("saved", edit::isFinishing);
        assertEquals("修改成功", toast());
        JsonObject position = held(user, "findPositionOrder", 1).get(0).getAsJsonObject();
        // The stop-profit was not touched, so it stays at 800.
        assertEquals(800, position.get("stopProfitRate").getAsDouble(), 0.001);
        assertEquals(300, position.get("stopLossRate").getAsDouble(), 0.001);
        // overnight: fund 100 and fee 5 a lot, x 6.5, x 2 lots
        assertEquals(1, position.get("deferStatus").getAsInt());
        assertEquals(1300 + 65, score - user.scoreAmt, 0.001);
        // the trailing stop follows the best profit: 580 at bid 70.30, then 160 is 420 below it
        server().store.setPrice("CL", 70.31);
        // At bid 70.30 the profit is (70.30 - 70.01) x 2 x 1000 = 580, its best so far, and the
        // position is still open.
        assertEquals(1, held(user, "findPositionOrder", 1).size());
        server().store.setPrice("CL", 70.10);
        // At bid 70.09 the profit is 160, which is 420 under the 580 peak. That passes the 300
        // trailing stop-loss, so the store closes the position as "止损平仓" (stop-loss close).
        assertEquals("止损平仓", held(user, "findSettlementOrder", 1).get(0).getAsJsonObject().get("saleOperationString").getAsString());
    }

    /** Enters the amount and confirms: the message of the dialog that answers, and the amount after its OK. */
    static String confirm(PositionEditActivity edit, int item, String amount) throws Exception {
        input(edit, item).setText(amount);
        // The half-second pause keeps successive confirms in the same test apart.
        Thread.sleep(500);
        click(edit, R.id.tv_confirm);
        // The dialog can be null before any has shown, so the check guards against null before
        // calling isShowing.
        waitFor("answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String message = dialog();
        // Lets the screen reset the field after OK, so the text returned is the value it settled
        // on.
        idle(50);
        return message + " " + input(edit, item).getText();
    }

    @Test
    public void stopLimitsAndSteps() throws Exception {
        PositionEditActivity edit = editor("13900000812");
        // 2 lots of CL: stop-loss from 100 a lot up to the current 200, stop-profit from 200 up to the current 400,
        // whole-position amounts in steps of 2 x 10
        assertEquals("输入数值不符合限定范围 400", confirm(edit, R.id.oi_input_stop_lost, "-$500"));
        // Under the 200 minimum, the field drops to the formatted minimum.
        assertEquals("输入数值不符合限定范围 -$200.00", confirm(edit, R.id.oi_input_stop_lost, "-$100"));
        // 350 is off the 20 step, and the screen moves it to 340.
        assertEquals("输入数值不符合限定范围 -$340.00", confirm(edit, R.id.oi_input_stop_lost, "-$350"));
        // Over the 800 top for stop-profit, the field goes back to "800".
        assertEquals("输入数值不符合限定范围 800", confirm(edit, R.id.oi_input_stop_profit, "$1000"));
        // only the prefix left
        assertEquals("输入数值不符合限定范围 -$200.00", confirm(edit, R.id.oi_input_stop_lost, "-$"));
        // overnight needs its fund and fee from the score
        server().store.userByTele("13900000812").scoreAmt = 100;
        click(edit, R.id.iv_stay_night);
        // The overnight cost is (100 + 5) x 6.5 x 2 = 1365, more than the 100 in score. The
        // in-range -$340 is kept, and the dialog reports the low score balance.
        assertEquals("您当前积分余额不足，无法买入 -$340", confirm(edit, R.id.oi_input_stop_lost, "-$340"));
    }

    @Test
    public void leaveBeforeAnswers() throws Exception {
        // The intent is taken from the queue once and reused for both editors built below.
        Intent next = shadowOf(tap("13900000813")).getNextStartedActivity();
        ActivityController<PositionEditActivity> screen;
        // one editor left, and in another the overnight box tapped, while the stand-in holds back
        // the fee configuration: the box stays off
        synchronized (server().store) {
            Robolectric.buildActivity(PositionEditActivity.class, next).setup().pause().stop().destroy();
            // Built from the same intent as the editor just destroyed, while the server is still
            // held.
            screen = Robolectric.buildActivity(PositionEditActivity.class, next).setup();
            click(screen.get(), R.id.iv_stay_night);
            assertFalse(((CheckBox) screen.get().findViewById(R.id.iv_stay_night)).isChecked());
        }
        final PositionEditActivity edit = screen.get();
        // After the block exits, the held-back configuration reaches this editor and fills its
        // fields.
        waitFor("fee config", () -> input(edit, R.id.oi_input_stop_lost).getText().toString().equals("-$400.00"));
        // a change sent, and the screen left before its answer
        input(edit, R.id.oi_input_stop_lost).setText("-$300");
        Thread.sleep(500);
        // Commit and destroy both happen while the server is held, so the save answers a screen
        // that no longer exists.
        synchronized (server().store) {
            click(edit, R.id.tv_confirm);
            screen.pause().stop().destroy();
        }
        waitFor("saved", () -> "修改成功".equals(toast()));
        Store.User user = server().store.userByTele("13900000813");
        // The stored 300 shows that the save finished after the editor was gone.
        assertEquals(300, held(user, "findPositionOrder", 1).get(0).getAsJsonObject().get("stopLossRate").getAsDouble(), 0.001);
    }
}
