/*
 * Robolectric tests of the stop editor reached from the positions tab. Each test makes a cash
 * user, opens a CL long of 2 lots with stops 800 and 400 through the shared helpers, and taps the
 * row's modify button to reach PositionEditActivity. It then drives the screen's fields, chips and
 * commit button. Results are checked on the screen, in toasts and dialogs, and in the server's
 * store through held(). Price moves there set off stop closes. Blocks synchronized on the store
 * keep the server from answering while a screen is destroyed, and the frozen flag is cleared after
 * every test.
 */
package com.talrivex.magnifier.fragment.position;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.position.PositionEditActivity;
import com.talrivex.magnifier.adapter.ProfitLossAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Store;

import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.cashUser;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.held;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.open;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.positionsTab;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderEditFrgmentTest extends AppHarness {
    /**
     * Runs after every test, passed or failed, so a store left frozen does not carry over into the
     * next test on the same server.
     */
    @After
    public void thaw() throws Exception {
        server().store.frozen = false;
    }

    /** The positions tab once the button of the user's first position has started its screen. */
    static MainActivity tap(int button) throws Exception {
        // Fragment 1 of the main activity is the positions page that positionsTab has selected.
        final MainActivity main = positionsTab();
        final View page = main.getFragment(1).getView();
        // Rows arrive after the positions request answers, so the click waits for the first row to
        // exist.
        waitFor("positions", () -> row(page, 0) != null);
        row(page, 0).findViewById(button).performClick();
        // peekNextStartedActivity leaves the started intent queued, so the caller can still take
        // it with getNextStartedActivity, as leaveBeforeAnswers does.
        waitFor("edit screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /** The stop editor of the user's first position, opened from its row on the positions tab. */
    static PositionEditActivity editor(int button) throws Exception {
        return follow(tap(button), PositionEditActivity.class);
    }

    @Test
    public void editStops() throws Exception {
        // Each test uses its own phone number, so users on the shared store never collide.
        Store.User user = cashUser("13900000803");
        server().store.setPrice("CL", 70.00);
        // The final 0 is the same fund value later passed to held, so the position shows up in the
        // cash lists read below.
        open(user, "CL", 1, 2, 800, 400, 0);
        final PositionEditActivity edit = editor(R.id.btn_position_modify);
        final View screen = edit.findViewById(android.R.id.content);
        // The field shows the position's stop as "$800.00" only once the fee configuration has
        // arrived, so edits typed before that could be overwritten.
        waitFor("fee config", () -> text(screen, R.id.trigger_count).equals("$800.00"));
        assertEquals("-$400.00", text(screen, R.id.trigger_loss_count));
        ((EditText) edit.findViewById(R.id.trigger_count)).setText("$600");
        ((EditText) edit.findViewById(R.id.trigger_loss_count)).setText("-$300");
        // A successful save finishes the activity and toasts "修改成功" (modified successfully), which
        // the next two lines wait for.
        click(edit, R.id.order_edit_commit);
        waitFor("saved", edit::isFinishing);
        assertEquals("修改成功", toast());
        // held reads the user's open positions from the store, and index 0 is the one opened
        // above.
        JsonObject position = held(user, "findPositionOrder", 0).get(0).getAsJsonObject();
        assertEquals(600, position.get("stopProfitRate").getAsDouble(), 0.001);
        assertEquals(300, position.get("stopLossRate").getAsDouble(), 0.001);
        // bid 69.86: (69.86 - 70.01) x 2 x 1000 = -300 reaches the new stop-loss
        server().store.setPrice("CL", 69.87);
        // The stop-loss close moves the position into the settlement list with the sale operation
        // "止损平仓" (stop-loss close).
        assertEquals("止损平仓", held(user, "findSettlementOrder", 0).get(0).getAsJsonObject().get("saleOperationString").getAsString());
    }

    /** The message of the dialog showing now, and its OK pressed. */
    static String dialog() {
        // The cast assumes the latest dialog is a support AlertDialog; any other dialog type
        // throws ClassCastException here.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Pressing OK dismisses the dialog, so a later wait on isShowing passes only for a newer
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Types into the field and taps beside it, as the user leaves it. */
    static String enter(PositionEditActivity edit, int field, String value) throws Exception {
        EditText input = (EditText) edit.findViewById(field);
        // Focusing first makes the later touch beside the field a real loss of focus, which is
        // when the screen checks and reformats the value.
        input.requestFocus();
        input.setText(value);
        // A down event at (5, 5) on the editor's layout stands for the user tapping outside the
        // field.
        edit.findViewById(R.id.order_edit_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The 50 ms idle lets the screen's posted checks run before the corrected text is read
        // back.
        idle(50);
        return input.getText().toString();
    }

    /**
     * Reads the checked flags of the first six items of the chip grid's ProfitLossAdapter, in
     * order, as an array that Arrays.toString can compare. The grid must hold at least six items.
     */
    static boolean[] chips(PositionEditActivity edit, int grid) {
        RecyclerView list = (RecyclerView) edit.findViewById(grid);
        boolean[] checked = new boolean[6];
        for (int i = 0; i < 6; i++) {
            checked[i] = ((ProfitLossAdapter) list.getAdapter()).getData().get(i).isChecked();
        }
        return checked;
    }

    @Test
    public void stopLimitsAndSteps() throws Exception {
        Store.User user = cashUser("13900000805");
        server().store.setPrice("CL", 70.00);
        open(user, "CL", 1, 2, 800, 400, 0);
        final PositionEditActivity edit = editor(R.id.btn_position_modify);
        final View screen = edit.findViewById(android.R.id.content);
        waitFor("fee config", () -> text(screen, R.id.trigger_count).equals("$800.00"));
        // 2 lots of CL: stop-profit 200..1200 and stop-loss 100..600 a lot, in steps of 10 a lot
        assertEquals("[false, true, false, false, false, false]", Arrays.toString(chips(edit, R.id.order_edit_profit)));
        assertEquals("每跳动一个价位盈亏$20.00", text(screen, R.id.jump_price));
        // margin (2 x 50 + stop-loss) x rate 6.5, fee 10 x 6.5 a lot
        assertEquals("$3250.00", text(screen, R.id.performance_bond_count));
        // Worked fee: 10 x 6.5 x 2 lots = 130.
        assertEquals("$130.00", text(screen, R.id.trade_cost_count));
        // $50 is under the 400 minimum for 2 lots, so the screen toasts the range message and puts
        // back the minimum, which also checks the first chip.
        assertEquals("$400.00", enter(edit, R.id.trigger_count, "$50"));
        assertEquals("输入数值不符合限定范围", toast());
        assertEquals("[true, false, false, false, false, false]", Arrays.toString(chips(edit, R.id.order_edit_profit)));
        // $410 is not a multiple of the 2 x 10 = 20 step, so the screen moves it to $420.00.
        assertEquals("$420.00", enter(edit, R.id.trigger_count, "$410"));
        // $1200 is the top of the range and on the step, so it stays as typed, unformatted, and
        // checks the third chip.
        assertEquals("$1200", enter(edit, R.id.trigger_count, "$1200"));
        assertEquals("[false, false, true, false, false, false]", Arrays.toString(chips(edit, R.id.order_edit_profit)));
        // An empty stop-loss becomes the largest, 2 x 600 = 1200, and the margin follows: (100 +
        // 1200) x 6.5 = 8450.
        assertEquals("-$1200.00", enter(edit, R.id.trigger_loss_count, ""));
        assertEquals("$8450.00", text(screen, R.id.performance_bond_count));
        ((RecyclerView) edit.findViewById(R.id.order_edit_loss)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("-$600.00", text(screen, R.id.trigger_loss_count));
        // Loss chip 2 sets 600 for the position, so the margin is (100 + 600) x 6.5 = 4550.
        assertEquals("$4550.00", text(screen, R.id.performance_bond_count));

        // only the prefix left and sent without leaving the field: nothing is sent
        ((EditText) edit.findViewById(R.id.trigger_loss_count)).setText("");
        click(edit, R.id.order_edit_commit);
        // Only the sign and currency prefix is put back, and no dialog or toast follows.
        assertEquals("-$", text(screen, R.id.trigger_loss_count));
        // typed past the limits and sent without leaving the field: the range dialog
        ((EditText) edit.findViewById(R.id.trigger_loss_count)).setText("-$2000");
        click(edit, R.id.order_edit_commit);
        assertEquals("输入数值不符合限定范围", dialog());
        // a position closed meanwhile: the server's refusal
        server().store.setPrice("CL", 69.5);
        ((EditText) edit.findViewById(R.id.trigger_loss_count)).setText("-$600");
        // Keeps half a second between this commit and the one made just above.
        Thread.sleep(500);
        click(edit, R.id.order_edit_commit);
        // The range dialog was dismissed by dialog(), so this passes only once the server's
        // refusal shows a new one.
        waitFor("refusal", () -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("持仓不存在", dialog());
    }

    @Test
    public void leaveBeforeAnswers() throws Exception {
        Store.User user = cashUser("13900000806");
        server().store.setPrice("CL", 70.00);
        open(user, "CL", 1, 2, 800, 400, 0);
        // the screen left while the stand-in holds back its fee configuration
        Intent first = shadowOf(tap(R.id.btn_position_modify)).getNextStartedActivity();
        // While the test holds the store's monitor the server cannot answer, so the fee
        // configuration answer reaches a destroyed editor. The test passes if that does not break
        // the screen opened next.
        synchronized (server().store) {
            Robolectric.buildActivity(PositionEditActivity.class, first).setup().pause().stop().destroy();
        }
        // opened again; then a change sent, and the screen left before its answer
        ActivityController<PositionEditActivity> again = Robolectric.buildActivity(PositionEditActivity.class,
                shadowOf(tap(R.id.btn_position_modify)).getNextStartedActivity()).setup();
        final View screen = again.get().findViewById(android.R.id.content);
        waitFor("fee config", () -> text(screen, R.id.trigger_count).equals("$800.00"));
        ((EditText) screen.findViewById(R.id.trigger_loss_count)).setText("-$300");
        Thread.sleep(500);
        // Commit and destroy both happen before the server can answer. Once the block exits, the
        // save goes through and its toast still appears with no screen left.
        synchronized (server().store) {
            click(again.get(), R.id.order_edit_commit);
            again.pause().stop().destroy();
        }
        waitFor("saved", () -> "修改成功".equals(toast()));
        // The stored 300 shows that the request sent just before the destroy was completed.
        assertEquals(300, held(user, "findPositionOrder", 0).get(0).getAsJsonObject().get("stopLossRate").getAsDouble(), 0.001);
    }
}
