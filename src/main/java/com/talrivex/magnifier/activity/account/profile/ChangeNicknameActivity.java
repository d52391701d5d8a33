/*
 * Uses BaseFormActivity's first input for the nickname, starting from the session's current value,
 * and submits it once it is not blank; the session is updated through the Runnable handed to
 * submit.
 */
package com.talrivex.magnifier.activity.account.profile;

import android.os.Bundle;
import android.text.TextUtils;

import com.talrivex.magnifier.base.BaseFormActivity;

import unnamed.ApiUrls;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * 修改昵称: the new nickname goes to the server and into the session.
 */
public class ChangeNicknameActivity extends BaseFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("修改昵称");
        input1.setHint("请输入昵称");
        input1.setText(UserSession.getInstance().getNickname());
    }

    @Override
    protected void onSubmit() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected with the
        // toast below.
        final String nickname = input1.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show("昵称不能为空");
            return;
        }
        submit(new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/updateNickName")).param("nickName", nickname),
                new Runnable() {
                    @Override
                    public void run() {
                        // The session gets the same trimmed value that was sent to the server.
                        UserSession.getInstance().setNickname(nickname);
                    }
                });
    }
}
