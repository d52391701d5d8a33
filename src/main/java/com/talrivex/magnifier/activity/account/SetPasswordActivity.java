/*
 * Collects a new password twice and sends it to the server in one of three modes, chosen by the
 * integer FROM extra: finish a registration, reset a forgotten password, or bind a phone number to
 * the logged-in account. onCreate reads the intent before building views, because the title,
 * button text, back-button dialog and the request made on click all depend on fromType. A click
 * first checks the password format and then that both fields match, posting a message to
 * messageHandler to show a toast when either check fails; otherwise it calls one of the three
 * request methods. Each request goes through OrderListRefresher with a Response<LoginModel> type,
 * shows a progress dialog on start, and passes the returned login data to LoginPresenter before
 * moving on to MainActivity or ProfileActivity.
 */
package com.talrivex.magnifier.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.profile.ProfileActivity;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.dialog.AlertDialog;
import com.talrivex.magnifier.model.gson.LoginModel;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.presenter.LoginPresenter;
import com.talrivex.magnifier.request.ResponseError;
import com.talrivex.magnifier.widget.TitleBar;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.DeviceUtils;
import unnamed.GridViewHelper;
import unnamed.OrderListRefresher;
import unnamed.PasswordValidator;
import unnamed.QuoteSocketManager;
import unnamed.ToastUtils;
import unnamed.UserSession;

public class SetPasswordActivity extends BaseActivity {
    private static String hideLabel;
    private static String showLabel;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;
    /**
     * One of the RegisterActivity.MODE_* constants; it selects the title, button text, the request
     * sent on click and the quit dialog.
     */
    private int fromType;
    private final int bindMode = 1;
    private final int resetMode = 2;
    /**
     * Filled from intent extras and left null when an extra is absent; the forward methods start
     * this screen only when both PHONE_NUMBER and AUTH_CODE are present, so both fields are set on
     * those paths.
     */
    private String phoneNumber;
    private String authCode;
    private TextView hintText;
    private TextView errorWarningText;
    private LinearLayout errorWarningLayout;
    private ImageView visibilityIcon;
    private TextView tipText;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the toasts it shows run on that thread's queue after the click handler returns.
     */
    Handler messageHandler;

    static {
        SetPasswordActivity.hideLabel = "\u9690\u85cf";
        SetPasswordActivity.showLabel = "\u663e\u793a";
    }

    public SetPasswordActivity() {
        super();
        // what: 1 = invalid password format, 2 = the two passwords differ
        messageHandler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1: {
                        ToastUtils.showToast("\u5bc6\u7801\u683c\u5f0f\u9519\u8bef\uff1a6-13\u4f4d\u6570\u5b57\u3001\u5b57\u6bcd\u7ec4\u5408\uff08\u7279\u6b8a\u5b57\u7b26\u9664\u5916\uff09");
                        break;
                    }
                    case 2: {
                        ToastUtils.showToast("\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                        break;
                    }
                }
            }
        };
    }

    private static void launch(final Context context, final String fromClassName, final String phoneNumber, final String authCode) {
        final Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("CLASS_NAME", fromClassName);
        intent.putExtra("PHONE_NUMBER", phoneNumber);
        intent.putExtra("AUTH_CODE", authCode);
        context.startActivity(intent);
    }

    /**
     * Starts the screen only when both the phone number and auth code extras are present;
     * otherwise nothing happens. Request code 0 pairs with setResult(RESULT_OK) after a successful
     * registration.
     */
    public static void forwardFromValidateCode(final ValidateCodeActivity context, final Intent intent) {
        if (intent != null && intent.hasExtra("PHONE_NUMBER") && intent.hasExtra("AUTH_CODE")) {
            context.startActivityForResult(intent, 0);
        }
    }

    public static void forwardFromRegister(final RegisterActivity context, final Intent intent) {
        if (intent != null && intent.hasExtra("PHONE_NUMBER") && intent.hasExtra("AUTH_CODE")) {
            context.startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must be parsed before initViews, because initViews reads fromType to pick the
        // title and the button text.
        this.parserIntent(this.getIntent());
        this.initData();
        this.initViews(R.layout.activity_set_password);
    }

    @Override
    public void parserIntent(final Intent intent) {
        super.parserIntent(intent);
        // A missing FROM extra falls back to register mode.
        this.fromType = intent.getIntExtra("FROM", RegisterActivity.MODE_REGISTER);
        if (intent.hasExtra("PHONE_NUMBER")) {
            this.phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        }
        if (intent.hasExtra("AUTH_CODE")) {
            this.authCode = intent.getStringExtra("AUTH_CODE");
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews(final View parent) {
        super.initViews(parent);

        confirmPasswordInput = (EditText) this.findViewById(R.id.sure_et_password);

        errorWarningLayout = (LinearLayout) findViewById(R.id.ll_bank_error_waring);
        // The warning row starts hidden on every launch.
        errorWarningLayout.setVisibility(View.GONE);
        errorWarningText = (TextView) findViewById(R.id.tv_bank_error_waring);

        // Forget-password mode gets its own title; register and bind-phone share the other one.
        if (this.fromType == RegisterActivity.MODE_FORGET_PASSWORD) {
            ((TitleBar) this.findViewById(R.id.title_bar)).setTitle("\u91cd\u7f6e\u5bc6\u7801");
        } else {
            ((TitleBar) this.findViewById(R.id.title_bar)).setTitle("\u8bbe\u7f6e\u5bc6\u7801");
        }

        this.passwordInput = (EditText) this.findViewById(R.id.et_password);
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            // Only the first field is watched, so typing in the confirmation field never changes
            // the button state.
            public void afterTextChanged(final Editable s) {
                // The listener is registered before confirmButton is looked up further down, so
                // the null check covers any text change that arrives before that assignment.
                if (SetPasswordActivity.this.confirmButton != null) {
                    // This is a length gate only: 5 characters keep the button disabled and 6
                    // enable it, while the format rules are checked on click.
                    SetPasswordActivity.this.confirmButton.setEnabled(s.length() >= 6);
                }
            }
        });
        this.confirmButton = (Button) this.findViewById(R.id.confirm);
        // There is no default branch, so any other fromType keeps the button text from the layout.
        switch (this.fromType) {
            case RegisterActivity.MODE_REGISTER: {
                this.confirmButton.setText(R.string.reg);
                break;
            }
            case RegisterActivity.MODE_BIND_PHONE: {
                this.confirmButton.setText(R.string.commit_bind);
                break;
            }
            case RegisterActivity.MODE_FORGET_PASSWORD: {
                this.confirmButton.setText(R.string.commit);
                break;
            }
        }
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The checks run in a fixed order: format first, then equality, then the mode. A
                // password that passes the validator but differs from the confirmation field posts
                // what 2, and no request is sent.
                if (!PasswordValidator.isValidPassword(SetPasswordActivity.this.passwordInput.getText().toString())) {
                    final Message msg = Message.obtain();
                    msg.what = 1;
                    SetPasswordActivity.this.messageHandler.sendMessage(msg);
                } else if (!SetPasswordActivity.this.passwordInput.getText().toString().equals(SetPasswordActivity.this.confirmPasswordInput.getText().toString())) {
                    final Message msg = Message.obtain();
                    msg.what = 2;
                    SetPasswordActivity.this.messageHandler.sendMessage(msg);
                } else if (SetPasswordActivity.this.fromType == RegisterActivity.MODE_REGISTER) {
                    SetPasswordActivity.this.register(SetPasswordActivity.this.phoneNumber, SetPasswordActivity.this.authCode, SetPasswordActivity.this.passwordInput.getText().toString());
                } else if (SetPasswordActivity.this.fromType == RegisterActivity.MODE_FORGET_PASSWORD) {
                    SetPasswordActivity.this.resetPassword(SetPasswordActivity.this.phoneNumber, SetPasswordActivity.this.authCode, SetPasswordActivity.this.passwordInput.getText().toString());
                } else if (SetPasswordActivity.this.fromType == RegisterActivity.MODE_BIND_PHONE) {
                    // Binding sends no auth code; the account is identified by the session token
                    // inside bindPhone.
                    SetPasswordActivity.this.bindPhone(SetPasswordActivity.this.phoneNumber, SetPasswordActivity.this.passwordInput.getText().toString());
                }
            }
        });
        // Opens the soft keyboard on the first password field once the views are set up.
        GridViewHelper.showKeyboard(this, this.passwordInput);
    }

    /**
     * Resets a forgotten password using the SMS auth code. On success the server returns login
     * data, so the user ends up signed in as well.
     */
    private void resetPassword(final String phone, final String authCode, final String password) {
        final String url = ApiUrls.getBaseUrl() + "/lt-interface/api/user/findUserPwd";
        final Map<String, Object> parameters = new HashMap<String, Object>();
        // Spaces are stripped from the phone number, so "123 4567 8901" is sent as "12345678901".
        // A null phone would throw here.
        parameters.put("tele", phone.replace(" ", ""));
        parameters.put("auth_code", authCode);
        parameters.put("password", password);
        // Unlike register and bindPhone, this request also reports the app version and device
        // details.
        parameters.put("clientVersion", AppInfoUtils.getVersionName(this));
        parameters.put("deviceModel", Build.MODEL);
        parameters.put("deviceImei", DeviceUtils.getImei());
        parameters.put("deviceVersion", Build.VERSION.RELEASE);
        // The anonymous TypeToken subclass keeps the generic Response<LoginModel> type so Gson can
        // parse the nested data.
        final Type type = new TypeToken<Response<LoginModel>>() {
        }.getType();
        // This request does not call setEncrypted, while register and bindPhone both set it to
        // true.
        OrderListRefresher.create(url).setMethod(Request.Method.POST).setParams(parameters).setType(type).setCallback(new OrderListRefresher.RequestCallback() {
            @Override
            public VolleyError getError(final Object o) {
                return buildError((Response) o);
            }

            @Override
            public boolean isSuccess(final Object o) {
                return checkResponse((Response) o);
            }

            @Override
            public void onSuccess(final Object o) {
                handleResponse((Response) o);
            }

            @Override
            public void onStart(final Request request) {
                SetPasswordActivity.this.showProgressDialog();
            }

            public VolleyError buildError(final Response response) {
                return new ResponseError(response);
            }

            // This always returns true, so success or failure of the reset is decided in
            // handleResponse from response.isSuccess.
            public boolean checkResponse(final Response response) {
                return true;
            }

            public void handleResponse(final Response<LoginModel> response) {
                // The login state is applied before the confirmation dialog appears. On failure
                // the server's message is shown and the screen stays open.
                if (response.isSuccess()) {
                    LoginPresenter.onLoginSuccess(response.getData());
                    SetPasswordActivity.this.dismissProgressDialog();
                    SetPasswordActivity.this.showResetSuccessDialog();
                } else {
                    SetPasswordActivity.this.dismissProgressDialog();
                    ToastUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(final Throwable e) {
                // Transport failures only close the progress dialog and show nothing to the user.
                SetPasswordActivity.this.dismissProgressDialog();
            }
        }).execute();
    }

    /**
     * The dialog's single button reconnects the quote socket, opens MainActivity with a true
     * boolean extra under RESET_PASSWORD_SUCCESS, and closes this screen.
     */
    private void showResetSuccessDialog() {
        new AlertDialog.Builder(this).setMessage("\u91cd\u7f6e\u6210\u529f\uff0c\u8bf7\u59a5\u5584\u4fdd\u7ba1").setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // The reconnect runs after the reset has already updated the login state in
                // handleResponse.
                QuoteSocketManager.getInstance().reconnect();
                SetPasswordActivity.this.openMainWithFlag("RESET_PASSWORD_SUCCESS");
                SetPasswordActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Creates the account and logs the user in with the login data from the response.
     */
    private void register(final String phoneNumber, final String authCode, final String confirmedPassword) {
        final String url = ApiUrls.getBaseUrl() + "/lt-interface/api/user/register";
        final Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("tele", phoneNumber.replace(" ", ""));
        // Registration sends the code under reg_code, while a password reset sends it under
        // auth_code.
        parameters.put("reg_code", authCode);
        parameters.put("password", confirmedPassword);
        final Type type = new TypeToken<Response<LoginModel>>() {
        }.getType();
        OrderListRefresher.create(url).setMethod(Request.Method.POST).setParams(parameters).setEncrypted(true).setType(type).setCallback(new OrderListRefresher.RequestCallback() {
            @Override
            public VolleyError getError(final Object o) {
                return buildError((Response) o);
            }

            @Override
            public boolean isSuccess(final Object o) {
                return checkResponse((Response) o);
            }

            @Override
            public void onSuccess(final Object o) {
                handleResponse((Response) o);
            }

            @Override
            public void onStart(final Request request) {
                SetPasswordActivity.this.showProgressDialog();
            }

            public VolleyError buildError(final Response<LoginModel> response) {
                return new ResponseError(response);
            }

            public boolean checkResponse(final Response<LoginModel> response) {
                return true;
            }

            // As in resetPassword, checkResponse always returns true, so this method does the
            // success test.
            public void handleResponse(final Response<LoginModel> response) {
                // The progress dialog is closed before the branch, so it goes away on both the
                // success path and the error path.
                SetPasswordActivity.this.dismissProgressDialog();
                if (response.isSuccess()) {
                    LoginPresenter.onLoginSuccess(response.getData());
                    // These broadcasts go through the application context, so the actions are sent
                    // even though this activity finishes right afterwards.
                    SetPasswordActivity.this.getApplication().sendBroadcast(new Intent().setAction("com.talrivex.magnifier.action.login"));
                    SetPasswordActivity.this.getApplication().sendBroadcast(new Intent().setAction("com.talrivex.magnifier.action.update_portrait"));
                    QuoteSocketManager.getInstance().reconnect();
                    // The server's message travels to MainActivity as the string value of the
                    // REGISTER_SUCCESS extra.
                    SetPasswordActivity.this.openMainWithExtra("REGISTER_SUCCESS", response.getMsg());
                    // RESULT_OK goes back to the caller that used request code 0.
                    SetPasswordActivity.this.setResult(RESULT_OK);
                    SetPasswordActivity.this.finish();
                } else {
                    ToastUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(final Throwable e) {
                SetPasswordActivity.this.dismissProgressDialog();
                // Only ResponseError failures produce feedback: each one posts what 1, and a code
                // of 407 also shows the error's own message.
                if (e instanceof ResponseError) {
                    final Message msg = Message.obtain();
                    msg.what = 1;
                    SetPasswordActivity.this.messageHandler.sendMessage(msg);
                    if (((ResponseError) e).getCode().equals(407)) {
                        ToastUtils.show(e.getMessage());
                    }
                }
            }
        }).execute();
    }

    /**
     * Starts MainActivity with a boolean extra set to true under the given key; the caller decides
     * whether to finish.
     */
    private void openMainWithFlag(final String flag) {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(flag, true);
        this.startActivity(intent);
    }

    /**
     * Starts MainActivity with a string extra under the given key; the caller decides whether to
     * finish.
     */
    private void openMainWithExtra(final String extraKey, final String extraJsonValue) {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(extraKey, extraJsonValue);
        this.startActivity(intent);
    }

    /**
     * Binds the phone to the account named by the current session token. It needs a logged-in
     * session.
     */
    private void bindPhone(final String phone, final String password) {
        final String url = ApiUrls.getBaseUrl() + "/user/user/bindTele";
        final Map<String, Object> parameters = new HashMap<String, Object>();
        // The token is read when the request is built, not when the response arrives.
        parameters.put("token", UserSession.getInstance().getToken());
        parameters.put("tele", phone.replace(" ", ""));
        parameters.put("password", password);
        final Type type = new TypeToken<Response<LoginModel>>() {
        }.getType();
        OrderListRefresher.create(url).setMethod(Request.Method.POST).setParams(parameters).setEncrypted(true).setType(type).setCallback(new OrderListRefresher.RequestCallback() {
            @Override
            public VolleyError getError(final Object o) {
                return buildError((Response) o);
            }

            @Override
            public boolean isSuccess(final Object o) {
                return checkResponse((Response) o);
            }

            @Override
            public void onSuccess(final Object o) {
                handleResponse((Response) o);
            }

            @Override
            public void onStart(final Request request) {
                SetPasswordActivity.this.showProgressDialog();
            }

            public VolleyError buildError(final Response<LoginModel> response) {
                return new ResponseError(response);
            }

            public boolean checkResponse(final Response<LoginModel> response) {
                // Unlike the other two requests, this isSuccess reports failure for a null
                // response or a response whose own success flag is false.
                return response != null && response.isSuccess();
            }

            // This method does not check response.isSuccess itself; the success test for this
            // request lives in checkResponse above.
            public void handleResponse(final Response<LoginModel> response) {
                SetPasswordActivity.this.dismissProgressDialog();
                LoginPresenter.onLoginSuccess(response.getData());
                // The new password is kept in the user session after the server accepts the bind.
                UserSession.getInstance().setPassword(password);
                ToastUtils.show(R.string.bind_success);
                // ProfileActivity is started with the PHONE_NUMBER key, and this screen is not
                // finished here.
                ProfileActivity.start(SetPasswordActivity.this, "PHONE_NUMBER");
            }

            @Override
            public void onFailure(final Throwable e) {
                SetPasswordActivity.this.dismissProgressDialog();
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // Register mode gets the register-specific quit dialog; both reset and bind-phone modes
        // share the reset dialog.
        if (this.fromType == RegisterActivity.MODE_REGISTER) {
            this.showQuitRegisterDialog();
        } else {
            this.showQuitResetDialog();
        }
    }

    /**
     * The dialog can't be cancelled or dismissed by touching outside it, so only its two buttons
     * close it. The negative button leaves for LoginActivity, and the positive button keeps the
     * user on this screen.
     */
    private void showQuitRegisterDialog() {
        new AlertDialog.Builder(this).setCancelable(false).setCanceledOnTouchOutside(false).setMessage("\u5c31\u5feb\u5b8c\u6210\u6ce8\u518c\u4e86\uff0c\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f").setNegativeButton(R.string.back_register, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // LoginActivity is started before this screen finishes, so the user lands on the
                // login screen instead of whatever was below in the back stack.
                LoginActivity.start(SetPasswordActivity.this);
                dialog.dismiss();
                SetPasswordActivity.this.finish();
            }
        }).setPositiveButton(R.string.continue_register, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Same structure as the register quit dialog, with reset-specific text and button labels; it
     * is shown for bind-phone mode as well.
     */
    private void showQuitResetDialog() {
        new AlertDialog.Builder(this).setCancelable(false).setCanceledOnTouchOutside(false).setMessage("确定退出重置密码？").setNegativeButton(R.string.back_reset, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                LoginActivity.start(SetPasswordActivity.this);
                dialog.dismiss();
                SetPasswordActivity.this.finish();
            }
        }).setPositiveButton(R.string.continue_reset, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
