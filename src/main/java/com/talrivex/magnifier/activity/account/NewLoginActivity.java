/*
 * Handles clicks for a login form whose views are filled in by a binding class: forget-password
 * opens the reset flow with the typed name, and the two clear icons empty their fields. Any other
 * view id is ignored.
 */
package com.talrivex.magnifier.activity.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;

/**
 * The activity-level login form that NewLoginActivity_ViewBinding binds.
 */
public class NewLoginActivity extends BaseActivity {
    EditText etLoginName;
    EditText etPassword;
    TextView tvForgetPassword;
    ImageView ivClearLoginName;
    ImageView ivClearPassword;
    Button btLogin;

    public void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password:
                // The typed login name is passed on as typed, even when it is empty.
                RegisterActivity.startForgetPassword(this, etLoginName.getText().toString());
                break;
            case R.id.iv_clear_phone_number:
                etLoginName.setText("");
                break;
            case R.id.iv_clear_password:
                etPassword.setText("");
                break;
        }
    }
}
