/*
 * Builds its four rows from the session instead of requesting them, and maps each row position to
 * an editor or to phone binding. The mode extra only changes Back: after binding a phone it also
 * brings the main screen forward on the account tab.
 */
package com.talrivex.magnifier.activity.account.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.base.BaseListActivity;

import java.util.Arrays;

import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * 个人资料: nickname, signature and password rows, each opening its editor, and the phone row,
 * which binds another phone. The mode says where the screen was opened from: "PHONE_NUMBER" right
 * after binding a phone, where Back leaves the binding screens for the account tab.
 */
public class ProfileActivity extends BaseListActivity<String[]> {
    private static final String EXTRA_MODE = "mode";

    public static void start(Activity activity, String mode) {
        activity.startActivity(new Intent(activity, ProfileActivity.class).putExtra(EXTRA_MODE, mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("个人资料");
    }

    @Override
    protected RequestBuilder request() {
        // No request: load is overridden to fill the list from the session.
        return null;
    }

    @Override
    protected void load() {
        UserSession session = UserSession.getInstance();
        // The row order is what onItemClick relies on: 0 nickname, 1 signature, 2 password, 3
        // phone.
        setItems(Arrays.asList(new String[]{"昵称", session.getNickname()}, new String[]{"个性签名", session.getSignature()},
                new String[]{"修改密码", ""}, new String[]{"手机号", session.getTele()}));
    }

    @Override
    protected String[] rowText(String[] item) {
        // Each item already holds its label and value, so it is its own row text.
        return item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 3) {
            RegisterActivity.startBindPhone(this);
        } else if (position == 2) {
            ChangePwdActivity.start(this);
        } else {
            // Only positions 0 and 1 reach here, so position 1 opens the signature editor.
            startActivity(new Intent(this, position == 0 ? ChangeNicknameActivity.class : ChangeSignatureActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // After binding a phone, the main screen on tab 3 is started with CLEAR_TOP, which removes
        // the screens above it.
        if ("PHONE_NUMBER".equals(getIntent().getStringExtra(EXTRA_MODE))) {
            MainActivity.start(this, 3);
        }
        // Runs after the start, so in the phone-binding case this screen closes as well.
        super.onBackPressed();
    }
}
