/*
 * Login screen that gathers a phone number and password, fills them from saved preferences or from
 * arguments and activity results, and enables the login button only when the lengths of both
 * inputs meet their thresholds. attemptLogin passes the credentials to the host LoginActivity, but
 * only once READ_PHONE_STATE is granted. Otherwise it asks EasyPermissions for permissions under
 * loginPermissionRequestCode, and the annotated method is run again after the grant. A separate
 * contact-service link asks for storage write permission through the platform API before opening
 * the chat screen. onRequestPermissionsResult handles the storage request code itself and forwards
 * the login request code to EasyPermissions.
 */
package com.talrivex.magnifier.fragment.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.AppPreferences;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import unnamed.DisplayUtils;
import android.support.annotation.NonNull;
import unnamed.PhoneValidator;
import unnamed.ToastUtils;

public class LoginFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the storage permission asked before chat; it is matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x99;

    private EditText phoneText;

    /**
     * Sets SHOW_PREV_LOGIN_NAME to true and passes no phone number.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle extra = new Bundle();
        extra.putBoolean("SHOW_PREV_LOGIN_NAME", true);
        fragment.setArguments(extra);
        return fragment;
    }

    public static LoginFragment newInstanceWithPhone(String phone) {
        LoginFragment fragment = new LoginFragment();
        // Arguments are set only for a non-empty phone; otherwise getArguments() stays null, which
        // onViewCreated checks before reading PHONE_NUMBER.
        if (!TextUtils.isEmpty(phone)) {
            Bundle extra = new Bundle();
            extra.putString("PHONE_NUMBER", phone);
            fragment.setArguments(extra);
        }

        return fragment;
    }

    public LoginFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }


    private String cachedPhone;
    /**
     * When non-null, the password watcher enables login on password length alone, and attemptLogin
     * sends this value instead of the field text if hasLastPhone is also true.
     */
    private String lastPhone;
    private boolean hasLastPhone;

    private EditText phoneEdit; //手机号编辑框
    private EditText passwordEdit;
    private Button loginButton;
    private CheckBox rememberCheck;

    private TextView registerView;          //快速注册
    private TextView contractView;          //联系客服
    private TextView forgetPasswordView;    //忘记密码

    private Drawable drawable;
    private TextView registerHintView;
    private View phoneDivider;              //手机号分割线


    private ImageView clearPhoneIcon;
    private ImageView clearPasswordIcon;
    private ImageView clearPasswordIconAlt;
    private TextView forgetPasswordNewView;         //忘记密码
    private String savedPhone;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        forgetPasswordNewView = (TextView) view.findViewById(R.id.forget_password_new);
        forgetPasswordView = (TextView) view.findViewById(R.id.forget_password);
        phoneDivider = view.findViewById(R.id.line_phone_down);

        passwordEdit = (EditText) view.findViewById(R.id.et_password);

        registerView = (TextView) view.findViewById(R.id.regiter);
        contractView = (TextView) view.findViewById(R.id.contract_service);

        rememberCheck = (CheckBox) view.findViewById(R.id.login_remeber);
        loginButton = (Button) view.findViewById(R.id.login);

        // The cast requires the fragment to be hosted by LoginActivity; the login call in
        // attemptLogin makes the same cast.
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).openRegister();
            }
        });
        contractView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkStoragePermissionThenChat();

            }
        });


        //忘记密码按钮监听
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current field text, which may be empty, to the forget-password
                // screen.
                String phone = getPhoneNumber();
                RegisterActivity.startForgetPassword(getActivity(), phone);
            }
        });

        phoneText = (EditText) view.findViewById(R.id.et_phone_number);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone_number);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only an input of exactly 11 characters is validated. A valid number moves focus
                // to the password field and enables login if the password already has at least 6
                // characters. An invalid number shows a toast and disables login, and any other
                // length also disables login. For example, typing the 10th digit disables the
                // button, and the 11th triggers the check.
                if (s.length() == 11) {
                    //在此判断电话号码是否有效
                    if (PhoneValidator.isValidPhone(s.toString())) {
                        if (phoneEdit != null) {
                            phoneEdit.clearFocus();
                        }
                        if (passwordEdit != null) {
                            passwordEdit.requestFocus();
                            if (loginButton != null) {
                                loginButton.setEnabled(passwordEdit.getText().length() >= 6);
                            }
                        }

                    } else {
                        if (phoneEdit != null) {

                            ToastUtils.showToast(R.string.phone_invalid);
                        }

                        if (loginButton != null) {
                            loginButton.setEnabled(false);
                        }

                    }

                } else {

                    if (loginButton != null) {
                        loginButton.setEnabled(false);
                    }
                }
            }
        });

        // The password is filled before the phone on purpose: setting the phone fires the phone
        // watcher above, which reads the password length to decide the button state.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getPassword())) {
            passwordEdit.setText(AppPreferences.getInstance().getPassword());
        }

        if (!TextUtils.isEmpty(AppPreferences.getInstance().getPhone())) {
            phoneEdit.setText(AppPreferences.getInstance().getPhone());
        }

        //如果记住密码
        if (AppPreferences.getInstance().isRememberPassword()) {
            rememberCheck.setChecked(true);
        }
        // A passed-in phone number replaces the saved one and clears the password. This runs
        // before the password watcher is attached, so the clear does not re-evaluate the button.
        if (getArguments() != null && getArguments().containsKey("PHONE_NUMBER")) {
            setPhoneNumber(getArguments().getString("PHONE_NUMBER"));
        }

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // With 6 or more characters, login is enabled when lastPhone is set. Otherwise the
                // phone field must be exactly 11 characters long, and only the length is checked
                // here. For example, abc123 together with an 11-character phone enables login.
                if (s.length() >= 6) {

                    if (lastPhone != null) {        //原先记录的用户
                        loginButton.setEnabled(true);
                    } else {
                        if (phoneEdit != null) {
                            if (phoneEdit.getText().length() == 11) {
                                if (loginButton != null) {
                                    loginButton.setEnabled(true);
                                }
                            } else {
                                if (loginButton != null) {
                                    loginButton.setEnabled(false);
                                }
                            }
                        }
                    }
                } else {
                    if (loginButton != null) {
                        loginButton.setEnabled(false);
                    }
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }


    private final int loginPermissionRequestCode = 10001;

    @AfterPermissionGranted(loginPermissionRequestCode)
    public void attemptLogin() {
        //权限申请
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            //判断是否有效
            if (lastPhone != null && hasLastPhone) {
                ((LoginActivity) getActivity()).login(lastPhone, passwordEdit.getText().toString(), rememberCheck.isChecked());
            } else {
                ((LoginActivity) getActivity()).login(phoneEdit.getText().toString(), passwordEdit.getText().toString(), rememberCheck.isChecked());
            }
        } else {
            EasyPermissions.requestPermissions(this, "为了应用的正常使用，需要获取您的读写权限", loginPermissionRequestCode,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }

    }

    /**
     * Left empty because the retry happens through the annotated attemptLogin.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void checkStoragePermissionThenChat() {
        // Uses the platform permission API on the host activity rather than EasyPermissions; once
        // the permission is granted, chat opens directly.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            // 没有SD卡写入权限时请求该权限
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        } else {
            openMeiqiaChat();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        {
            switch (requestCode) {
                case REQUEST_WRITE_STORAGE:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 申请SD卡写入权限回调
                        checkStoragePermissionThenChat();
                    } else {
                        ToastUtils.show(R.string.mq_sdcard_no_permission);
                    }
                    break;
                // The login code is forwarded so EasyPermissions can call the success or denial
                // callbacks and rerun attemptLogin.
                case loginPermissionRequestCode:
                    // 申请login功能权限回调
                    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            }
        }
    }


    private void openMeiqiaChat() {
        // Sets a global SDK flag before each launch, then both sets and updates the client info
        // with an empty name.
        MQConfig.isShowClientAvatar = true;
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", "");
        MQIntentBuilder intentBuilder = new MQIntentBuilder(getActivity())
                .setClientInfo(clientInfo)
                .updateClientInfo(clientInfo);
        startActivity(intentBuilder.build());
    }

    private Drawable loadDrawable(int id) {
        Drawable result = null;
        if (getResources() != null) {
            result = getResources().getDrawable(id);
            // Bounds are set to the intrinsic size because a drawable from resources has empty
            // bounds until something sets them.
            result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
        }
        return result;
    }

    //加载缩小为一半尺寸的图片
    private Drawable loadHalfSizeDrawable(int id) {
        Drawable result = null;
        if (getResources() != null) {
            Bitmap original = BitmapFactory.decodeResource(getResources(), id);
            // Integer division halves each side, so an 81×41 bitmap becomes 40×20; with filtering
            // off, the scaling samples nearest pixels.
            Bitmap halfSize = Bitmap.createScaledBitmap(original, original.getWidth() / 2, original.getHeight() / 2, false);

            result = new BitmapDrawable(getResources(), halfSize);
            result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode. A result of 1721 carrying PHONE_NUMBER refills
        // the phone field through setPhoneNumber.
        switch (resultCode) {
            case 1721: {
                if (data != null && data.hasExtra("PHONE_NUMBER")) {
                    String phone = data.getStringExtra("PHONE_NUMBER");
                    setPhoneNumber(phone);
                }
                break;
            }
        }
    }


    private void setPhoneNumber(String phoneNumber) {
        // An empty or null number leaves the phone field as it is, but focus still moves to the
        // password and the password is still cleared. The selection puts the cursor after the last
        // digit.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.setSelection(phoneNumber.length());
        }
        passwordEdit.requestFocus();
        passwordEdit.setText("");
    }

    public String getPhoneNumber() {
        return phoneEdit.getText().toString();
    }

    private static void setLayoutMargins(FrameLayout layout, int topMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left and right margins are fixed at 15dp and the bottom at 10dp, while topMargin is used
        // as given in pixels.
        layoutParams.setMargins((int) DisplayUtils.dpToPx(15), topMargin, (int) DisplayUtils.dpToPx(15), (int) DisplayUtils.dpToPx(10));
        layout.setLayoutParams(layoutParams);
    }

    public void onLoginModeChanged(int mode) {
        // Mode 0 maps to false, and any other value maps to true.
        if (mode == 0) {
            updateForgetPasswordState(false);
        } else {
            updateForgetPasswordState(true);
        }
    }

    //新版忘记密码
    public void updateForgetPasswordState(boolean isShow) {

        // True hides the divider under the phone field and false shows it; postInvalidate then
        // schedules a redraw of the new-style forget-password text.
        if (isShow) {
            int blue = getResources().getColor(R.color.color3);
            forgetPasswordNewView.setTextColor(blue);

            phoneDivider.setVisibility(View.GONE);

        } else {
            phoneDivider.setVisibility(View.VISIBLE);
            forgetPasswordNewView.setTextColor(getResources().getColor(R.color.color3));

        }

        forgetPasswordNewView.postInvalidate();

    }


    public void goToRegister() {        //获取输入框的电话号码

        // Opens the forget-password screen with the current phone text, the same as the
        // forgetPasswordView click.
        RegisterActivity.startForgetPassword(getActivity(), getPhoneNumber());
    }


}
