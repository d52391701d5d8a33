package com.talrivex.magnifier.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AccountApi;
import standin.Store;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppHarness {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void register() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.regiter);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.et_phone_number, "13704040001");
        click(register, R.id.obtain_code);
        waitFor("code", () -> AccountApi.code("100", "13704040001") != null);
        type(register, R.id.et_password, AccountApi.code("100", "13704040001"));
        click(register, R.id.bt_next_step);
        waitFor("set password", () -> shadowOf(register).peekNextStartedActivity() != null);
        SetPasswordActivity set = follow(register, SetPasswordActivity.class);
        type(set, R.id.et_password, "abc123");
        type(set, R.id.sure_et_password, "abc123");
        click(set, R.id.confirm);
        waitFor("main", () -> shadowOf(set).peekNextStartedActivity() != null);
        MainActivity main = follow(set, MainActivity.class);
        Store.User user = server().store.userByTele("13704040001");
        assertEquals(user.token, UserSession.getInstance().getToken());
        waitFor("accounts", () -> UserSession.getInstance().hasAccountInfo());
        System.out.println("TOAST " + toast());
    }
}
