/*
 * Hosts LoginFragment and runs the login request for it. The start variants set extras that choose
 * whether the form opens with the last login name or a given phone number, and whether a success
 * should also open the main screen. On success the session, saved credentials, login broadcast and
 * quote socket are updated in turn, and then the screen closes with RESULT_OK.
 */
package com.talrivex.magnifier.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.account.LoginFragment;
import com.talrivex.magnifier.model.gson.LoginModel;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.presenter.LoginPresenter;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.DeviceUtils;
import unnamed.FragmentUtils;
import unnamed.QuoteSocketManager;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * Hosts the login form: the last login's number (start or showPrevLoginName) or a given
 * number. A login stores the session and the form's values, sends the login broadcast (as a
 * registration does), then closes this screen with RESULT_OK (and opens the main screen when asked
 * to).
 */
public class LoginActivity extends BaseActivity {
    private static final String EXTRA_PHONE = "PHONE_NUMBER";
    private static final String EXTRA_SHOW_PREV = "SHOW_PREV_LOGIN_NAME";
    private static final String EXTRA_TO_MAIN = "TO_MAIN";

    public static void start(Context context) {
        // Always sets the show-previous flag, so the form opens with the last login's name.
        context.startActivity(new Intent(context, LoginActivity.class).putExtra(EXTRA_SHOW_PREV, true));
    }

    public static void start(Context context, String phone) {
        // Leaves the show-previous flag false, so the form is filled with this phone number.
        context.startActivity(new Intent(context, LoginActivity.class).putExtra(EXTRA_PHONE, phone));
    }

    public static void start(Activity activity, boolean showPrevLoginName, boolean toMain) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra(EXTRA_SHOW_PREV, showPrevLoginName)
                .putExtra(EXTRA_TO_MAIN, toMain));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // When the flag is false and no phone extra was given, as with start(activity, false,
            // toMain), newInstanceWithPhone receives null.
            FragmentUtils.replace(getSupportFragmentManager(), intent.getBooleanExtra(EXTRA_SHOW_PREV, false)
                    ? LoginFragment.newInstance() : LoginFragment.newInstanceWithPhone(intent.getStringExtra(EXTRA_PHONE)),
                    R.id.fragment_container);
        }
    }

    public void openRegister() {
        RegisterActivity.startRegisterPage(this);
    }

    public void login(final String phone, final String password, final boolean remember) {
        sendWithProgress(new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/login"))
                .param("tele", phone.replace(" ", ""))
                .param("password", password)
                .param("deviceImei", DeviceUtils.getImei())
                .param("deviceModel", DeviceUtils.getDeviceModel())
                .type(new TypeToken<Response<LoginModel>>() {
                }.getType()), new Listener<Response<LoginModel>>() {
            @Override
            public void onResponse(Response<LoginModel> response) {
                if (response.isSuccess()) {
                    // The session is filled before the broadcast and the socket reconnect, so both
                    // run with the new login already in place.
                    LoginPresenter.onLoginSuccess(response.getData());
                    UserSession.getInstance().setPassword(password);
                    AppPreferences.getInstance().saveLogin(phone, password, remember);
                    getApplication().sendBroadcast(new Intent("com.talrivex.magnifier.action.login"));
                    QuoteSocketManager.getInstance().reconnect();
                    // Since MainActivity.start uses CLEAR_TOP, this opens or brings forward the
                    // main screen on tab 0 before this screen finishes.
                    if (getIntent().getBooleanExtra(EXTRA_TO_MAIN, false)) {
                        MainActivity.start(LoginActivity.this, 0);
                    }
                    // The result is set before finish so that a caller waiting for a result
                    // receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the screen stays open and shows the server's message.
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }
}
