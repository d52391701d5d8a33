/*
 * Uses BaseFormActivity's first input for the signature, starting from the session's value, and
 * submits the trimmed text with no further check; the session follows through the Runnable handed
 * to submit.
 */
package com.talrivex.magnifier.activity.account.profile;

import android.os.Bundle;

import com.talrivex.magnifier.base.BaseFormActivity;

import unnamed.ApiUrls;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * 个性签名: the new signature (empty clears it) goes to the server and into the session.
 */
public class ChangeSignatureActivity extends BaseFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("个性签名");
        input1.setHint("编辑个性签名");
        input1.setText(UserSession.getInstance().getSignature());
    }

    @Override
    protected void onSubmit() {
        // There is no empty check, so a blank or all-space entry is sent as an empty signature.
        final String signature = input1.getText().toString().trim();
        submit(new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/updateSignature")).param("signature", signature),
                new Runnable() {
                    @Override
                    public void run() {
                        UserSession.getInstance().setSignature(signature);
                    }
                });
    }
}
