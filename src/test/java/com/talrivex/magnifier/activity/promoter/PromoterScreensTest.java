/*
 * Hosts PromoterFragment in a bare BaseActivity and walks through the screens it opens: commission
 * withdrawal, the commission flow and the referred users. Before login the promoter is given one
 * referral and a commission, so every figure the fragment loads has a known value. The withdrawal
 * is then checked in the server's record and in the fragment after a pause and resume.
 */
package com.talrivex.magnifier.activity.promoter;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.discovery.PromoterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ProfileApi;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens PromoterFragment opens, with what it passes; the fragment itself is hosted here as
 * nothing in the app hosts it.
 */
public class PromoterScreensTest extends AppHarness {

    /**
     * Builds a fresh row view for the position from the list's adapter and reads one text line
     * from it, so the row need not be laid out on screen.
     */
    private static String row(ListView list, int position, int line) {
        return text(list.getAdapter().getView(position, null, list), line);
    }

    @Test
    public void promoterScreens() throws Exception {
        Store.User promoter = server().store.register("13900000201", "abc123");
        ProfileApi.refer(promoter, server().store.register("13900000202", "abc123"));
        // A commission of 150 over 3 traded lots, the figures the fragment shows below.
        ProfileApi.commission(promoter, 150, 3, "推广佣金");
        login(promoter.tele, "abc123");
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        PromoterFragment fragment = new PromoterFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View page = fragment.getView();
        waitFor("figures", () -> text(page, R.id.tv_commission).equals("150.00"));
        assertEquals("1", text(page, R.id.tv_registered_users));
        assertEquals("3", text(page, R.id.tv_number_of_lots_traded_sum));
        assertTrue(page.findViewById(R.id.btn_transfers).isEnabled());

        page.findViewById(R.id.btn_transfers).performClick();
        WithdrawalCommissionActivity withdraw = follow(host.get(), WithdrawalCommissionActivity.class);
        assertEquals("可提现佣金 ￥150.00", text(withdraw.getWindow().getDecorView(), R.id.h7_header));
        EditText amount = withdraw.findViewById(R.id.h7_input1);
        // 200 is more than the 150 available, so the screen refuses it with a toast and stays
        // open.
        amount.setText("200");
        click(withdraw, R.id.confirm);
        assertEquals("提现金额须大于0且不超过可提现佣金", toast());
        amount.setText("100");
        click(withdraw, R.id.confirm);
        waitFor("withdrawal", withdraw::isFinishing);
        // Withdrawing 100 of 150 leaves the promoter's curDraw at 50.
        assertEquals(50, ProfileApi.promoter(promoter).curDraw, 1e-9);
        // Pausing and resuming the host makes the fragment load its figures again.
        host.pause().resume();
        waitFor("figures", () -> text(page, R.id.tv_commission).equals("50.00"));
        assertFalse(page.findViewById(R.id.btn_transfers).isEnabled());

        page.findViewById(R.id.layout_withdrawal_commission).performClick();
        ListView flow = follow(host.get(), WaterCommissionActivity.class).findViewById(R.id.listView);
        // Two entries, newest first: the withdrawal of -100, then the commission.
        waitFor("flow", () -> flow.getCount() == 2);
        assertEquals("佣金提现", row(flow, 0, android.R.id.text1));
        assertTrue(row(flow, 0, android.R.id.text2).startsWith("￥-100.00"));
        assertEquals("推广佣金", row(flow, 1, android.R.id.text1));

        page.findViewById(R.id.relayout_registered_user).performClick();
        ListView users = follow(host.get(), RegisteredUsersPromotionActivity.class).findViewById(R.id.listView);
        waitFor("users", () -> users.getCount() == 1);
        // The referred number keeps its first three and last four digits, so 13900000202 is shown
        // as 139****0202.
        assertEquals("139****0202", row(users, 0, android.R.id.text1));
    }
}
