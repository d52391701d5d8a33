package com.talrivex.magnifier.fragment.position;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.position.PositionEditActivity;

import org.junit.After;
import org.junit.Test;

import standin.Store;

import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.cashUser;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.held;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.open;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.positionsTab;
import static com.talrivex.magnifier.fragment.PositionHomeFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderEditFrgmentTest extends AppHarness {
    @After
    public void thaw() throws Exception {
        server().store.frozen = false;
    }

    /** The stop editor of the user's first position, opened from its row on the positions tab. */
    static PositionEditActivity editor(int button) throws Exception {
        final MainActivity main = positionsTab();
        final View page = main.getFragment(1).getView();
        waitFor("positions", () -> row(page, 0) != null);
        row(page, 0).findViewById(button).performClick();
        waitFor("edit screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, PositionEditActivity.class);
    }

    @Test
    public void editStops() throws Exception {
        Store.User user = cashUser("13900000803");
        server().store.setPrice("CL", 70.00);
        open(user, "CL", 1, 2, 800, 400, 0);
        final PositionEditActivity edit = editor(R.id.btn_position_modify);
        final View screen = edit.findViewById(android.R.id.content);
        waitFor("fee config", () -> text(screen, R.id.trigger_count).equals("$800.00"));
        assertEquals("-$400.00", text(screen, R.id.trigger_loss_count));
        ((EditText) edit.findViewById(R.id.trigger_count)).setText("$600");
        ((EditText) edit.findViewById(R.id.trigger_loss_count)).setText("-$300");
        click(edit, R.id.order_edit_commit);
        waitFor("saved", edit::isFinishing);
        assertEquals("修改成功", toast());
        JsonObject position = held(user, "findPositionOrder", 0).get(0).getAsJsonObject();
        assertEquals(600, position.get("stopProfitRate").getAsDouble(), 0.001);
        assertEquals(300, position.get("stopLossRate").getAsDouble(), 0.001);
        // bid 69.86: (69.86 - 70.01) x 2 x 1000 = -300 reaches the new stop-loss
        server().store.setPrice("CL", 69.87);
        assertEquals("止损平仓", held(user, "findSettlementOrder", 0).get(0).getAsJsonObject().get("saleOperationString").getAsString());
    }
}
