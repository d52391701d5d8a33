package com.talrivex.magnifier.activity.account;

import com.talrivex.magnifier.base.BaseActivity;

/**
 * The former SMS-code screen; SetPasswordActivity.forwardFromValidateCode starts the password step
 * from it.
 */
public class ValidateCodeActivity extends BaseActivity {
}
