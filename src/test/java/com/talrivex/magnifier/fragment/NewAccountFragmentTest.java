package com.talrivex.magnifier.fragment;

import android.content.Intent;
import android.view.View;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ProfileApi;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewAccountFragmentTest extends AppHarness {
    private ActivityController<MainActivity> main;

    /** The main screen on the account tab. */
    private MainActivity tab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 3)).setup();
        idle(200);
        return main.get();
    }

    private View v(int id) {
        return main.get().getFragment(3).getView().findViewById(id);
    }

    /** A tap after ClickGuard's interval. */
    private void tap(int id) throws Exception {
        idle(520);
        v(id).performClick();
        idle(100);
    }

    private String next() {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private Store.User user(String tele) throws Exception {
        Store.User user = server().store.register(tele, "abc123");
        return user;
    }

    @Test
    public void headerAndBalances() throws Exception {
        tab();
        assertEquals(View.VISIBLE, v(R.id.my_unlogin).getVisibility());
        assertEquals(View.GONE, v(R.id.my_login).getVisibility());
        tap(R.id.rl_11);
        assertEquals(LoginActivity.class.getName(), next());
        tap(R.id.rl_12);
        assertEquals(RegisterActivity.class.getName(), next());

        Store.User user = user("13900000101");
        user.signature = "今天的行情真是让人看不懂啊朋友们好";
        user.redBalance = 3;
        user.accountOpened = true;
        user.cashAmt = 1234.5;
        ProfileApi.unreadReplies.put(user.userId, 2);
        login(user.tele, "abc123");
        main.pause().resume();
        waitFor("cash", () -> text(v(R.id.tv_account).getRootView(), R.id.tv_account).equals("1234.50"));
        assertEquals(View.VISIBLE, v(R.id.my_login).getVisibility());
        assertEquals(user.nickName, text(main.get().getFragment(3).getView(), R.id.tv_nickname));
        assertEquals("今天的行情真是让人看不懂啊朋友...", text(main.get().getFragment(3).getView(), R.id.tv_signature));
        assertEquals("3", text(main.get().getFragment(3).getView(), R.id.tv_simulated_practice));
        assertEquals(View.VISIBLE, v(R.id.v_no_read).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.btn_logout).getVisibility());
    }
}
