/*
 * Tests the welfare task page that the main screen's novice button opens. Each task button's text
 * comes from the server's record for the user, a claim pays red balance only once, and while
 * logged out every task but registering asks for a login. open drains earlier started intents so
 * that follow finds the area screen, and tap spaces taps 550 ms apart. Several pages can be open
 * at once, so a stale page can still offer a claim that the server then refuses.
 */
package com.talrivex.magnifier.activity.newwelcome;

import android.content.Intent;
import android.widget.TextView;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.HallApi;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AreaActivityTest extends AppHarness {
    private static AreaActivity open() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Each call pops one earlier intent, and the empty body repeats until none is left, so the
        // next intent started is the area screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened before
        }
        click(main, R.id.novice);
        return follow(main, AreaActivity.class);
    }

    private static void waitText(AreaActivity area, int id, String text) throws Exception {
        // Waits for the button's text to match, since the task states load after the page opens.
        waitFor(text, () -> text.equals(text(area.getWindow().getDecorView(), id)));
    }

    /** Taps a task button, apart enough from the last tap for the page to take it. */
    private static void tap(AreaActivity area, int id) throws Exception {
        idle(550);
        click(area, id);
    }

    @Test
    public void welfareTasks() throws Exception {
        login("13900000520", "secret1");
        Store.User user = server().store.userByTele("13900000520");
        // An opened account and a first recharge event make the register, verify and deposit tasks
        // claimable, while trade is still to be done.
        user.accountOpened = true;
        HallApi.firstEvent(user, "recharge");
        AreaActivity area = open();
        // This second page opens before the claim and keeps the old button state for the repeat
        // claim below.
        AreaActivity other = open();
        waitText(area, R.id.go_register, "领取红包");
        waitText(area, R.id.go_verify, "领取红包");
        waitText(area, R.id.go_in_fund, "领取红包");
        waitText(area, R.id.go_try_comfir, "去交易");

        tap(area, R.id.go_in_fund);
        waitFor("the claim", () -> "领取成功".equals(toast()));
        assertEquals("已完成", text(area.getWindow().getDecorView(), R.id.go_in_fund));
        assertFalse(area.findViewById(R.id.go_in_fund).isEnabled());
        // The deposit reward adds 50 to the red balance.
        assertEquals(50, user.redBalance);
        // the same reward claimed again, from a page opened before, fails
        waitText(other, R.id.go_in_fund, "领取红包");
        tap(other, R.id.go_in_fund);
        waitFor("the second claim", () -> "领取失败".equals(toast()));
        // The refused repeat claim leaves the balance at 50.
        assertEquals(50, user.redBalance);

        // opened again, the page shows what the server holds
        AreaActivity again = open();
        waitText(again, R.id.go_in_fund, "已完成");
        waitText(again, R.id.go_verify, "领取红包");
        assertFalse(again.findViewById(R.id.go_in_fund).isEnabled());
        // "go trade" leaves the page
        tap(again, R.id.go_try_comfir);
        // Going to trade closes the page instead of opening a screen from it.
        assertTrue(again.isFinishing());
    }

    @Test
    public void loggedOutOnlyRegisterWorks() throws Exception {
        AreaActivity area = open();
        assertEquals("去注册", ((TextView) area.findViewById(R.id.go_register)).getText().toString());
        for (int id : new int[]{R.id.go_verify, R.id.go_in_fund, R.id.go_try_comfir}) {
            tap(area, id);
            assertEquals("请先登录", toast());
            // A task that needs a login starts no screen.
            assertNull(shadowOf(area).getNextStartedActivity());
        }
        tap(area, R.id.go_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
    }
}
