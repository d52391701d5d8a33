/*
 * Drives one screen that serves three flows chosen by the FROM extra: registration, binding a
 * phone number, and resetting a forgotten password. The static start methods build the intent,
 * parserIntent reads the mode and phone number, and initViews adapts titles and visibility and
 * wires the buttons. Requesting a code goes through fetchValidateCode and sendRequest. The reply
 * arrives in onResponse and onSendCodeResponse, which starts a once-per-second countdown kept in
 * remainingSeconds and shown on obtainCodeButton by CountdownHandler. The next-step button checks
 * READ_PHONE_STATE, then checkValidationCode posts the phone and code and, on success, forwards
 * everything to SetPasswordActivity.
 */
package com.talrivex.magnifier.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.base.BaseRequestActivity;
import com.talrivex.magnifier.dialog.AlertDialog;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.request.ResponseError;
import com.talrivex.magnifier.widget.TitleBar;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AppLogger;
import unnamed.ApiUrls;
import unnamed.BaseInputValidator;
import unnamed.ClickGuard;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import unnamed.ErrorHandler;
import unnamed.FuturesPayRequest;
import unnamed.GridViewHelper;
import unnamed.NetworkUtils;
import unnamed.OrderListRefresher;
import unnamed.ToastUtils;
import unnamed.UserSession;
import unnamed.ValidateCodeRequest;
import android.support.annotation.NonNull;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 注册 0， 绑定手机号 1， 忘记密码 2，
 */
public class RegisterActivity extends BaseRequestActivity implements EasyPermissions.PermissionCallbacks {

    /*
     * 注册模式
     */

    public static final int MODE_REGISTER = 0;
    /**
     * Used as both the delay and the period of the countdown job, so the label changes once per
     * second.
     */
    private static final int COUNTDOWN_INTERVAL_MS = 1 * 1000;
    /**
     * Modes are 0, 1 and 2, in the order register, bind phone, forget password; the FROM extra
     * carries one of them.
     */
    public static final int MODE_BIND_PHONE = MODE_REGISTER + 1;
    public static final int MODE_FORGET_PASSWORD = MODE_BIND_PHONE + 1;
    /**
     * Created in onCreate before any request can be sent, since onSendCodeResponse passes it to
     * the countdown job.
     */
    private CountdownHandler countdownHandler;
    /**
     * Selects the request paths, the message type and the dialog buttons; after creation it
     * changes only through setModeRegister and setModeForgetPassword.
     */
    private int mode;

    /**
     * 输入框
     */
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText imageVerificationInput;

    /**
     * 获取验证码
     */
    private TextView obtainCodeButton;
    /**
     * 已有账号
     */
    private TextView presenceAccountView;
    private TextView titleStatusView;
    private TitleBar titleBar;
    private Button nextStepButton;
    private RelativeLayout helpLayout;
    private TextView contractServiceView;
    private TextView protocolTextView;

    //视图
    private ImageView captchaImage;
    /**
     * Request codes 153 and 10001 let onRequestPermissionsResult tell the customer-service storage
     * request apart from the EasyPermissions request.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 153;
    private final int defaultMode = 1;
    private final int PERMISSION_CALL = 10001;
    // 验证码倒计时剩余秒数
    private int remainingSeconds = 60;

    /**
     * 手机号
     */
    private String phoneNumber;

    // 获取验证码的请求回调
    @Override
    public void onResponse(Object response) {
        // Every reply to sendRequest from this screen is treated as a send-code result, because
        // the code check uses its own callback instead.
        onSendCodeResponse((Response) response);
    }

    /**
     * Also records the caller's class name as CLASS_NAME; that extra travels on to
     * SetPasswordActivity because checkValidationCode reuses this screen's intent.
     */
    public static void startRegister(Activity activity, String phoneNumber) {
        AppLogger.e("-------------------------->REGISTER");
        Intent intent = buildIntent(activity, phoneNumber, MODE_REGISTER);
        intent.putExtra("CLASS_NAME", activity.getClass().getName());
        activity.startActivity(intent);
    }


    /**
     * With no FROM extra, parserIntent falls back to MODE_REGISTER and no phone number is
     * prefilled.
     */
    public static void startRegisterPage(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    public static void startBindPhone(Activity activity) {
        AppLogger.e("-------------------------->bindPhoneNumber");
        Intent intent = buildIntent(activity, null, MODE_BIND_PHONE);
        activity.startActivity(intent);
    }

    public static void startForgetPassword(Activity activity, String phoneNumber) {
        AppLogger.e("-------------------------->forgetPassword");
        Intent intent = buildIntent(activity, phoneNumber, MODE_FORGET_PASSWORD);
        activity.startActivity(intent);
    }

    private static Intent buildIntent(Context context, String phoneNumber, int mode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("FROM", mode);
        // A null phone number is left out, so parserIntent keeps phoneNumber null and the input
        // stays empty.
        if (phoneNumber != null) {
            intent.putExtra("PHONE_NUMBER", phoneNumber);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parserIntent must run before the views are set up, because initViews(View) reads mode
        // and phoneNumber to set titles and prefill the input.
        countdownHandler = new CountdownHandler(this);
        parserIntent(getIntent());
        initData();
        initViews(R.layout.activity_register);
    }

    @Override
    public void parserIntent(Intent intent) {
        super.parserIntent(intent);
        mode = intent.getIntExtra("FROM", MODE_REGISTER);
        if (intent.hasExtra("PHONE_NUMBER")) {
            phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        ImageView clearPhoneView = (ImageView) findViewById(R.id.iv_clear_phone_number);
        EditText emptyView = (EditText) findViewById(R.id.empty);
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        nextStepButton = (Button) findViewById(R.id.bt_next_step);
        passwordInput = (EditText) findViewById(R.id.et_password);
        imageVerificationInput = (EditText) findViewById(R.id.et_img_verification);
        titleBar = (TitleBar) findViewById(R.id.reg_titlebar);
        captchaImage = (ImageView) findViewById(R.id.img_code);
        obtainCodeButton = (TextView) findViewById(R.id.obtain_code);
        presenceAccountView = (TextView) findViewById(R.id.presence_account);
        helpLayout = (RelativeLayout) findViewById(R.id.register_help);
        contractServiceView = (TextView) findViewById(R.id.contract_service);
        protocolTextView = (TextView) findViewById(R.id.text_protocol);
        getString(R.string.service_protocol);
        titleStatusView = (TextView) findViewById(R.id.title_status);
        // Bind mode keeps the layout's default texts; only register and forget-password change
        // them.
        if (mode == MODE_REGISTER) {
            nextStepButton.setText("立即开户");
            titleBar.setTitle("极速注册");
        } else if (mode == MODE_FORGET_PASSWORD) {
            titleBar.setTitle("忘记密码");
            protocolTextView.setVisibility(View.INVISIBLE);
            nextStepButton.setText("下一步");
            presenceAccountView.setVisibility(View.GONE);
            helpLayout.setVisibility(View.GONE);
        } else if (mode == MODE_BIND_PHONE) {

        }
        if (phoneNumber != null) {
            fillPhoneNumber(phoneNumber);
        }
        //获取验证码按钮，设置点击监听
        obtainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are only logged, so one burst of taps sends one request.
                if (ClickGuard.isFastClick()) {
                    AppLogger.e("Register连续点击事件触发");
                } else {
                    if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                        ToastUtils.show("手机号码为空");
                    } else {
                        // The count is reset before the request, so the next countdown starts at
                        // 60.
                        remainingSeconds = 60;
                        // Spaces are stripped before sending, so a typed "138 0000 0000" goes out
                        // as "13800000000".
                        fetchValidateCode(phoneInput.getText().toString().replace(" ", ""));

                    }
                }

            }
        });

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.show("手机号码为空");
                } else {
                    // The field named passwordInput holds the SMS code on this screen, which is
                    // why its empty check reports a missing code.
                    if (TextUtils.isEmpty(passwordInput.getText())) {
                        ToastUtils.show("验证码为空");
                    } else {
                        // The code is verified only after the permission check in loadPermission
                        // passes.
                        loadPermission();
                    }
                }
            }
        });

        presenceAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(RegisterActivity.this);
                finish();
            }
        });
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.openRegisterProtocol(RegisterActivity.this);
            }
        });

        contractServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service opens only once storage write permission is held.
                requestStoragePermission();
            }
        });
        GridViewHelper.bindPhoneInput(this, phoneInput);
    }

    /**
     * Annotated so that EasyPermissions calls this method again after every permission in request
     * PERMISSION_CALL is granted, which then runs the code check.
     */
    @Override
    @AfterPermissionGranted(PERMISSION_CALL)
    public void loadPermission() {
        String[] perms = new String[1];
        perms[0] = Manifest.permission.READ_PHONE_STATE;
        // Only READ_PHONE_STATE decides whether the check runs, although the request below also
        // asks for storage read and write.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Passes the raw text; checkValidationCode strips spaces from the phone number for the
            // request body.
            checkValidationCode(phoneInput.getText().toString(), passwordInput.getText().toString());
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了应用的正常使用，需要获取您的读写权限",
                    PERMISSION_CALL, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);

        }
    }

    /**
     * Called again from onRequestPermissionsResult after a grant, at which point the check passes
     * and customer service opens.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST);
        } else {
            openCustomerService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST:
                // An empty or denied result shows the mq_sdcard_no_permission message instead of
                // opening the chat.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    ToastUtils.show(R.string.mq_sdcard_no_permission);
                }
                break;
            case PERMISSION_CALL:
                // Forwarding lets EasyPermissions invoke the loadPermission method annotated with
                // PERMISSION_CALL once all three permissions are granted.
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                break;
            default:
                return;
        }
    }

    private void openCustomerService() {
        // A static MQConfig field, so the setting stays in effect for later chat screens in the
        // same process.
        MQConfig.isShowClientAvatar = true;
        // 仅设置用户昵称
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", "");

        // The same map is passed as both the initial and the updated client info.
        startActivity(new MQIntentBuilder(this)
                .setClientInfo(clientInfo)
                .updateClientInfo(clientInfo)
                .build());
    }

    /**
     * Posts the phone number and code. The tele argument keeps any spaces for the extra passed on,
     * while the copy in the request has them removed.
     */
    private void checkValidationCode(String tele, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("tele", tele.replace(" ", ""));
        Type type = new TypeToken<Response>() {
        }.getType();
        String url = ApiUrls.getBaseUrl();
        // Register and forget-password use the same check path and differ only by msg_type, 100 or
        // 102, which matches the types used when the code was sent; bind phone uses its own path
        // and sends the code as authCode.
        if (mode == MODE_REGISTER) {
            url = url + "/lt-interface/api/user/checkRegCode";
            map.put("code", code);
            map.put("msg_type", 100);
        } else if (mode == MODE_FORGET_PASSWORD) {
            url = url + "/lt-interface/api/user/checkRegCode";
            map.put("code", code);
            map.put("msg_type", 102);
        } else if (mode == MODE_BIND_PHONE) {
            url = url + "/user/sms/checkBindTeleCode";
            map.put("authCode", code);
        }
        // Sends a POST with the map as parameters and parses the reply as Response through the
        // type token.
        OrderListRefresher.create(url)
                .setMethod(Request.Method.POST)
                .setParams(map)
                .setType(type)
                .setCallback(new OrderListRefresher.RequestCallback() {
                    // The Object overrides cast to Response and delegate to the typed overloads
                    // below.
                    @Override
                    public VolleyError getError(Object t) {
                        return getError((Response) t);
                    }

                    @Override
                    public boolean isSuccess(Object t) {
                        return isSuccess((Response) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        onSuccess((Response) t);
                    }

                    @Override
                    public void onStart(Request request) {
                        // The cast expects the request built here to be a FuturesPayRequest; its
                        // body is logged before the progress dialog appears.
                        AppLogger.e("authValidationCode#onRequestStart", ((FuturesPayRequest) request).getRequestBody());
                        showProgressDialog();
                    }

                    // Reuses this screen's intent, so extras from the start call such as
                    // CLASS_NAME carry over. It then sets PHONE_NUMBER, AUTH_CODE and FROM to the
                    // values that were actually checked.
                    public void onSuccess(Response response) {
                        dismissProgressDialog();
                        Intent intent = getIntent();
                        intent.setClass(RegisterActivity.this, SetPasswordActivity.class);
                        intent.putExtra("PHONE_NUMBER", tele);
                        intent.putExtra("AUTH_CODE", code);
                        intent.putExtra("FROM", mode);
                        SetPasswordActivity.forwardFromRegister(RegisterActivity.this, intent);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissProgressDialog();
                        // Server-side rejections arrive as ResponseError and their message is
                        // shown together with passwordInput. Any other throwable is wrapped as a
                        // VolleyError when needed and handed to ErrorHandler.
                        if (throwable instanceof ResponseError) {
                            ToastUtils.show(throwable.getMessage(), passwordInput);
                        } else {
                            VolleyError volleyError;
                            if (throwable instanceof VolleyError) {
                                volleyError = (VolleyError) throwable;
                            } else {
                                volleyError = new VolleyError(throwable);
                            }
                            ErrorHandler errorHandler = new ErrorHandler(true);
                            errorHandler.onErrorResponse(volleyError);
                        }
                    }

                    public boolean isSuccess(Response response) {
                        // A null reply counts as a failure.
                        return response != null ? response.isSuccess() : false;
                    }

                    public VolleyError getError(Response response) {
                        return new ResponseError(response);
                    }
                }).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * 获取验证码
     **/
    private void fetchValidateCode(String tele) {
        AppLogger.e("-------------------------->fetchValidateCode" + mode);

        // Without a network connection no request is built; only a message is shown.
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.network_is_not_available);
        } else {
            ValidateCodeRequest validateCodeRequest;
            // The path and extra argument follow the mode. Register sends message type 100 and
            // forget-password sends 102 on the same path, bind phone sends the current user id,
            // and any other value uses the getRegCode path with the phone number alone.
            switch (mode) {
                case MODE_REGISTER:
                    validateCodeRequest = new ValidateCodeRequest(
                            "/lt-interface/api/user/sendRegisterMessage", tele, 100);
                    break;
                case MODE_BIND_PHONE:
                    String uid = UserSession.getInstance().getUserId();
                    validateCodeRequest = new ValidateCodeRequest(
                            "/user/sms/sendBindTele", tele, uid);
                    break;
                case MODE_FORGET_PASSWORD:
                    validateCodeRequest = new ValidateCodeRequest(
                            "/lt-interface/api/user/sendRegisterMessage", tele, 102);
                    break;
                default:
                    validateCodeRequest = new ValidateCodeRequest(
                            "/user/sms/getRegCode", tele);
                    break;
            }
            // The reply comes back through onResponse or onErrorResponse, and both dismiss the
            // progress dialog that onRequestStart shows.
            sendRequest(validateCodeRequest.build(this));
        }
    }


    @Override
    public void onRequestStart(Request request) {
        super.onRequestStart(request);
        showProgressDialog(); //显示加载提示框
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown when the screen is destroyed.
        cancelTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the countdown and re-enables the button, so on return the user
        // sees the get-code button again with a full 60 seconds.
        remainingSeconds = 60;
        obtainCodeButton.setText("获取");
        obtainCodeButton.setClickable(true);
        obtainCodeButton.setEnabled(true);
        cancelTimer();
    }

    /**
     * 记录60S
     **/
    class CountdownHandler extends Handler {

        private WeakReference<RegisterActivity> activityRef;

        public CountdownHandler(RegisterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message with what 0 is one tick. The label shows the current count and then
            // decrements, so from 60 it reads 60s down to 1s, and the tick that finds 0 stops the
            // timer, restores the button and resets the count to 60.
            switch (msg.what) {
                case 0:
                    // Reaching zero means the code did not arrive in time, so the user is told to
                    // request a new one.
                    if (remainingSeconds <= 0) {
                        cancelTimer();
                        obtainCodeButton.setText("获取");
                        obtainCodeButton.setEnabled(true);
                        obtainCodeButton.setClickable(true);
                        ToastUtils.show("未收到验证码，请重新获取");
                        remainingSeconds = 60;

                    } else {
                        obtainCodeButton.setText((remainingSeconds--) + "s");

                    }

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 获取验证码返回，成功则开始计时
     **/
    public void onSendCodeResponse(Response<Object> data) {
        // Runs the base handling first, then closes the progress dialog opened in onRequestStart;
        // a null reply does nothing more.
        super.onResponse(data);
        dismissProgressDialog();
        if (data != null) {
            if (data.isSuccess()) {
                // Disabling the button blocks new requests until the countdown ends or onStop
                // re-enables it. The job starts after one second and then repeats every second.
                obtainCodeButton.setEnabled(false);
                startScheduleJob(countdownHandler, COUNTDOWN_INTERVAL_MS, COUNTDOWN_INTERVAL_MS);
            } else if (data.getCode().equals("US01101")) {
                ToastUtils.show(data.getMsg());
            } else if (mode == MODE_FORGET_PASSWORD && data.getCode().equals(408)) {
                ToastUtils.show(data.getMsg());
            } else if (data.getCode().equals(400)) {
                ToastUtils.show(data.getMsg());
            } else if ("US01104".equals(data.getCode())) {
                ToastUtils.show(data.getMsg());
            } else {
                ToastUtils.show(data.getMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Closes the progress dialog and shows the failure with the error message appended.
        super.onErrorResponse(volleyError);
        dismissProgressDialog();
        ToastUtils.show("获取验证码失败：" + volleyError.getMessage());
        AppLogger.e("获取验证码失败：", volleyError.getMessage());

    }

    /**
     * 注册提示框
     *
     * @param msg 提示信息
     **/
    private void showRegisterPrompt(String msg) {
        //弹出注册提示
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.positive, null)
                .setNegativeButton(R.string.reg, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only switches the mode. The title and buttons set in initViews stay as
                        // they were, but later code requests and checks use the register paths.
                        setModeRegister();
                    }
                })
                .create()
                .show();
    }

    /**
     * 错误框
     *
     * @param msg 错误信息
     **/
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        // Register mode offers to clear the number or go to login with it (spaces removed). Bind
        // mode offers only a dismiss button, and forget-password shows the message alone.
        if (mode == MODE_REGISTER) {
            builder.setPositiveButton(R.string.enter_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    phoneInput.setText("");
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.login_goto, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.start(RegisterActivity.this, phoneInput.getText().toString().replace(" ", ""));
                    dialog.dismiss();
                }
            });
        } else if (mode == MODE_BIND_PHONE) {
            builder.setNegativeButton(R.string.negative, null);
        }
        builder.create().show();
    }


    /**
     * 切换注册
     **/
    private void setModeRegister() {
        mode = MODE_REGISTER;
    }

    /**
     * 切换忘记密码
     **/
    private void setModeForgetPassword() {
        mode = MODE_FORGET_PASSWORD;
    }

    /**
     * 带手机号跳转到登录页面
     **/
    private void returnToLoginWithPhone() {
        // Finishes first, then opens login with the number as typed, spaces included.
        finish();
        LoginActivity.start(this, phoneInput.getText().toString());
    }

    /**
     * 显示验证码提示
     **/
    private void showCodeHint(String desc) {

        // replace acts on every occurrence, so a line break follows each instance of the keyword.
        if (desc.contains("验证码")) {
            desc = desc.replace("验证码", "验证码\n");
        }

        new AlertDialog.Builder(this)
                .setMessage(desc);
    }

    public class TextInputHandler extends BaseInputValidator {

        @Override
        public boolean validate(String s) {
            return super.validate(s);
        }
    }

    /**
     * 查看应用服务协议
     * <p>
     * view
     */
    public void viewProtocol(View view) {
        String appName = getString(R.string.app_name_simply);
        String.format(getString(R.string.service_protocol), appName);
        // Opens the agreement page under the base URL in a web screen without a title.
        WebActivity.openNewWebNoTitle(this, ApiUrls.getBaseUrl() + "/w/agreement");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Switches on resultCode, not requestCode: any RESULT_OK from a screen started here is
        // passed back with its intent and this screen closes, while other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    //填充手机号
    private void fillPhoneNumber(String phoneNumber) {
        // Skips empty numbers, and does nothing if the input view has not been found yet.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneInput != null) {
                phoneInput.setText(phoneNumber);
            }
        }
    }


    private void showExitRegisterDialog() {
        // The dialog cannot be dismissed with the back key or an outside touch, so the user must
        // choose between returning to login (closing this screen) and staying.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("就快完成注册了，确定要退出吗？")
                .setPositiveButton(R.string.back_register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.start(RegisterActivity.this);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.continue_register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showExitResetDialog() {
        // Offers the same choice for the reset flow: leave for login and finish, or keep going.
        new AlertDialog.Builder(this).setCancelable(false).setCanceledOnTouchOutside(false)
                .setMessage("确定退出重置密码？")
                .setPositiveButton(R.string.back_reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.start(RegisterActivity.this);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.continue_reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
