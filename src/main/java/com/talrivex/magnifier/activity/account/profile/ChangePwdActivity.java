/*
 * Uses the three BaseFormActivity inputs: current password, new password and its repeat. The new
 * password is checked locally for format and then for a match before the request goes out, and the
 * session's stored password follows the new one through the Runnable handed to submit.
 */
package com.talrivex.magnifier.activity.account.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.talrivex.magnifier.base.BaseFormActivity;

import unnamed.ApiUrls;
import unnamed.PasswordValidator;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * 修改密码: the current password and the new one twice (6-13 letters and digits).
 */
public class ChangePwdActivity extends BaseFormActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("修改密码");
        // Only the first input gets a password input type here; the other two keep whatever type
        // the form gives them.
        input1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input1.setHint("请输入原密码");
        input2.setHint("请输入新密码");
        input3.setHint("请再次输入新密码");
        // The second and third inputs are made visible here, because this form needs all three.
        input2.setVisibility(View.VISIBLE);
        input3.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSubmit() {
        // Not trimmed, so spaces count toward the password and the format check.
        final String password = input2.getText().toString();
        // The format is checked before the match, so a bad format shows its message even when the
        // two entries differ.
        if (!PasswordValidator.isValidPassword(password)) {
            ToastUtils.show("密码格式错误：6-13位数字、字母组合（特殊字符除外）");
        } else if (!password.equals(input3.getText().toString())) {
            ToastUtils.show("两次输入密码不一致，请重新输入");
        } else {
            submit(new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/updatePwd"))
                    .param("oldPassword", input1.getText().toString()).param("newPassword", password), new Runnable() {
                @Override
                public void run() {
                    // Keeps the session's password equal to the one just sent.
                    UserSession.getInstance().setPassword(password);
                }
            });
        }
    }
}
