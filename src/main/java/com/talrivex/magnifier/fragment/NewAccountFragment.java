/*
 * Runs the account tab of the main screen. It binds the tab's views with ButterKnife, shows either
 * a logged-in or a logged-out layout, and sends each listed click through one switch to login,
 * registration, profile editing, web pages, deposit, withdrawal or environment switching. When the
 * tab becomes visible, it redraws text from the UserSession singleton and starts RequestBuilder
 * requests for the account list, the user's amounts and the unread-feedback count, and each
 * listener updates bound views. Changing the avatar is a chain: camera permission, a
 * camera-or-album popup, onActivityResult resolving a file path, compression, a multipart upload
 * on a worker thread, and uploadHandler bringing the result back. Logout clears the session,
 * disconnects the quote socket and broadcasts a logout action.
 */
package com.talrivex.magnifier.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.App;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.MsgCenterActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.account.profile.ChangeNicknameActivity;
import com.talrivex.magnifier.activity.account.profile.ChangePwdActivity;
import com.talrivex.magnifier.activity.account.profile.ChangeSignatureActivity;
import com.talrivex.magnifier.activity.notice.NoticeActivity;
import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.RechargeConfig;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.view.CircleImageView;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.ApiUrls;
import unnamed.AccountOpener;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.ClickGuard;
import unnamed.ContactHelper;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import io.reactivex.disposables.Disposable;
import unnamed.EnvConfig;
import unnamed.ErrorHandler;
import unnamed.ImageCompressor;
import unnamed.ImageFileUtils;
import unnamed.ListUtils;
import unnamed.MoneyFormatter;
import unnamed.MultipartUploader;
import unnamed.PhotoPopupWindow;
import unnamed.QrCodeDialog;
import unnamed.QuoteSocketManager;
import unnamed.RequestBuilder;
import io.reactivex.Observer;
import unnamed.ToastUtils;
import unnamed.UserSession;
import unnamed.WithdrawHelper;

/**
 * Implements EasyPermissions.PermissionCallbacks so that permission results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied.
 */
public class NewAccountFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.broad_message)
    LinearLayout broadMessage;
    /**
     * Shows the formatted amount of the cash account from the home-page list, or "--" while logged
     * out.
     */
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    //头像
    @BindView(R.id.iv_head_picture)
    CircleImageView mHeadPicture;
    @BindView(R.id.my_qr_code)
    ImageView myQrCode;
    //用户昵称
    @BindView(R.id.tv_nickname)
    TextView mNickName;
    @BindView(R.id.signature)
    LinearLayout signature;
    @BindView(R.id.tv_signature)
    TextView mUserSignature;
    /**
     * Unread-feedback dot; loadFeedbackStatus toggles it from the server's reply count.
     */
    @BindView(R.id.v_no_read)
    View mViewNoReadFeedback;

    @BindView(R.id.symbol_account)
    TextView mSymbolAccount;

    @BindView(R.id.nickname)
    LinearLayout nickname;

    @BindView(R.id.capital_detail)
    LinearLayout capital_detail;

    @BindView(R.id.modify_password)
    LinearLayout modify_password;

    @BindView(R.id.bank_card)
    LinearLayout bank_card;

    /**
     * The logged-out and logged-in headers are switched together in onResume, onTabSelected and
     * resetLoginState, so only one of them is visible at a time.
     */
    @BindView(R.id.my_unlogin)
    LinearLayout myUnlogin;
    @BindView(R.id.my_login)
    LinearLayout myLogin;

    @BindView(R.id.rl_11)
    RelativeLayout rl11;
    @BindView(R.id.rl_12)
    RelativeLayout rl12;
    private Button actionButton;
    @BindView(R.id.btn_logout)
    Button btn_logout;

    public static final int REQUEST_CODE_PORTRAIT = 901;

    /**
     * Copied from REQUEST_CODE_PICK_PHOTO, which is a compile-time constant, so it is already set
     * when the field is initialised; the album intent and onActivityResult both read this field.
     */
    private final int pickRequestCode = REQUEST_CODE_PICK_PHOTO;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera, album and crop
     * results apart by these values, so they must stay distinct.
     */
    private static final int REQUEST_CODE_CAMERA = 10000;
    private static final int REQUEST_CODE_PICK_PHOTO = 10001;
    private static final int REQUEST_CODE_CROP = 10002;

    /**
     * Position of this tab in the main activity. onResume compares it with
     * MainActivity.getCurrentTab and onTabSelected compares it with the selected index, so
     * refreshes run only for this tab.
     */
    private static int accountTabIndex = 3;
    /**
     * Holds the text "empty" until updateAccountList replaces it with the URL of a cash account.
     */
    private String accountUrl = "empty";
    /**
     * Compressed avatar file that the uploadAvatar listener hands to uploadRunnable; it must be
     * set before the worker thread starts.
     */
    private File uploadFile;
    private String uploadPath;
    /**
     * Camera output target: openCamera creates the file and passes its Uri as EXTRA_OUTPUT.
     * onActivityResult falls back to photoUri when the camera result has no data Uri.
     */
    private File photoFile;
    private String photoPath;
    private Uri photoUri;
    /**
     * Request code for the direct platform permission request in checkStoragePermission.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 153;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Created anew in each onCreateView; showPhotoChooser needs it to exist.
     */
    private PhotoPopupWindow photoPopup;
    /**
     * Last avatar bitmap delivered by Glide; it is passed to QrCodeDialog and recycled in
     * onDestroy. It stays null until loadHeadPicture's target fires.
     */
    private Bitmap headBitmap;
    /**
     * Layout for an account that is not opened; updateAccountList hides it as soon as any account
     * list arrives.
     */
    @BindView(R.id.empty)
    View linearLayoutAccountUnOpenAcc;

    @BindView(R.id.ll_0)
    LinearLayout ll0;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.ll_3)
    LinearLayout ll3;

    @BindView(R.id.rl_2)
    RelativeLayout rl2;
    @BindView(R.id.rl_3)
    RelativeLayout rl3;

    @BindView(R.id.rl_account)
    RelativeLayout mAccount;

    @BindView(R.id.rl_simulated_practice)
    RelativeLayout mSimulatedPractice;
    /**
     * Bound to the simulated-practice text view but filled with the red balance from getUserAmt,
     * or "--" while logged out.
     */
    @BindView(R.id.tv_simulated_practice)
    TextView mTvRedBalance;
    @BindView(R.id.ll_account_acc_opened)
    LinearLayout linearLayoutAccountAccOpened;

    /**
     * A single ButterKnife handler for all the listed ids; the switch dispatches on view.getId().
     */
    @OnClick({R.id.simulated_exercise, R.id.rl_account, R.id.modify_password, R.id.transaction_detail, R.id.capital_detail, R.id.about_us, R.id.nickname, R.id.rl_3, R.id.rl_2, R.id.my_qr_code, R.id.iv_head_picture, R.id.rl_about_us, R.id.btn_goto_open_acc, R.id.bank_card, R.id.token_share, R.id.switch_enviorment, R.id.broad_message, R.id.btn_logout, R.id.rl_msg, R.id.rl_11, R.id.rl_12, R.id.ll_0, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.open_account, R.id.signature, 2131296852, 2131296895, 2131297202, 2131297698, 2131297774})
    public void onClick(View view) {
        // Drops the tap whenever ClickGuard.isFastClick reports true, before any branch or login
        // check runs.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.rl_msg:
                // Most branches start with this guard: when nobody is logged in they show the
                // un_login_prompt toast and return without navigating.
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                ContactHelper.openQqChat(getActivity(), getString(R.string.service_qq));
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
            // Flips between the production and test environments. It saves the new Environment,
            // sets the ApiUrls protocol, stores the flag in AppPreferences and reads it back into
            // EnvConfig.isProduction, so the static flag and the stored preference agree.
            case R.id.switch_enviorment:
                if (!EnvConfig.isProduction) {
                    Environment.saveEnvironment(new Environment("正式环境", Environment.TYPE_RELEASE, App.getInstance().getString(R.string.default_domain)));
                    ApiUrls.PROTOCOL = "https://";

                    AppPreferences.getInstance().setProductionEnv(true);
                    EnvConfig.isProduction = AppPreferences.getInstance().isProductionEnv();
                } else {
                    ApiUrls.PROTOCOL = "http://";
                    Environment.saveEnvironment(new Environment("测试环境", Environment.TYPE_DEBUG, "staging.example"));
                    AppPreferences.getInstance().setProductionEnv(false);
                    EnvConfig.isProduction = AppPreferences.getInstance().isProductionEnv();
                }
                // The current login does not carry over: the session is cleared without finishing
                // the activity, the views are set to the logged-out state, and the login screen
                // opens.
                ToastUtils.show("切换环境需要重新登录！");
                logout(getActivity(), false);
                resetLoginState();
                refreshUserInfo();
                LoginActivity.start(getActivity(), true, false);
                break;
            case R.id.token_share:
                copyToken(UserSession.getInstance().getToken());
                break;
            // Deposit: a logged-in user with an opened account goes to the money-in web page; any
            // other logged-in user gets the open-account dialog.
            case R.id.rl_2:
            case R.id.ll_2:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                if (UserSession.getInstance().isAccountOpened()) {
                    WebActivity.openMoneyIn(getActivity());
                } else {
                    showOpenAccountDialog();
                }
                break;
            case R.id.rl_3:
            case R.id.ll_3:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                if (UserSession.getInstance().isAccountOpened()) {
                    // WithdrawHelper takes the host as a BaseActivity, so this fragment must live
                    // in a BaseActivity subclass or the cast throws.
                    new WithdrawHelper((BaseActivity) getActivity()).start();
                } else {
                    showOpenAccountDialog();
                }
                break;
            case R.id.ll_0:
                WebActivity.openTaskCenter(getActivity());
                break;
            case R.id.ll_1:
                // This branch has no login check. checkDeposited only tests the account-opened
                // flag and shows the open-account dialog itself when the flag is false.
                if (checkDeposited()) {
                    WebActivity.openPromote(getActivity());
                }
                break;
            case R.id.rl_11:
                LoginActivity.start(getActivity(), true, false);
                break;
            case R.id.rl_12:
                RegisterActivity.startRegisterPage(getActivity());
                break;
            case R.id.nickname:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                startActivity(new Intent(getActivity(), ChangeNicknameActivity.class));
                break;
            case R.id.signature:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                startActivity(new Intent(getActivity(), ChangeSignatureActivity.class));
                break;
            case R.id.iv_head_picture:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                showPhotoChooser();
                break;
            case R.id.btn_goto_open_acc:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                AccountOpener.openAccount(getActivity());
                break;
            case R.id.my_qr_code:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                // Passes headBitmap as it is; it is still null when no avatar has finished
                // loading.
                new QrCodeDialog(getActivity(), headBitmap).showQrCode();
                break;
            case R.id.modify_password:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                // Opens the password screen only when the session holds a non-empty password;
                // otherwise the tap does nothing and shows no message.
                if (UserSession.getInstance().getPassword() != null && UserSession.getInstance().getPassword().length() > 0) {
                    ChangePwdActivity.start(getActivity());
                }
                break;
            case R.id.bank_card:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                // An unopened account goes to the account-opening flow instead of the bank card
                // page.
                if (!UserSession.getInstance().isAccountOpened()) {
                    openAccountGuide();
                } else {
                    WebActivity.openBnakCardManager(getActivity());
                }
                break;

            case R.id.capital_detail:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                WebActivity.openFundDetail(getActivity());
                break;

            case R.id.transaction_detail:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                WebActivity.openFundD(getActivity());
                break;

            case R.id.about_us:
                //关于我们
                WebActivity.openAboutUs(getActivity());
                break;
            case R.id.rl_about_us:
                MsgCenterActivity.start(getContext());
                break;
            case R.id.open_account:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                WebActivity.openIdentification(getActivity());
                break;
            case R.id.simulated_exercise:
                SimulationPracticeActivity.start(getActivity());
                break;
            case R.id.broad_message:
                //广播消息
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
            case R.id.rl_account:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                // For an account that is already opened, this tap does nothing.
                if (!UserSession.getInstance().isAccountOpened()) {
                    showOpenAccountDialog();
                }
                break;
        }
    }

    @AfterPermissionGranted(10001)
    public void showPhotoChooser() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            photoPopup.showPopup(getActivity().getWindow().getDecorView());
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), 10001, perms);
        }
    }

    /**
     * Forwards the platform result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied and reruns the annotated method for that code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do here, because the annotated showPhotoChooser reacts to the grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial is silent, and
        // the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        }
    }

    /**
     * 复制token
     */
    private void copyToken(String token) {
        // Hands the token to ClickGuard.copyText and then shows the confirmation toast in every
        // case, including an empty token after logout.
        ClickGuard.copyText(getActivity(), token);
        Toast.makeText(getActivity(), "Token已经复制，请直接粘贴", Toast.LENGTH_SHORT).show();
    }

    private void openAccountGuide() {
        // Same entry point as the btn_goto_open_acc branch of onClick.
        AccountOpener.openAccount(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this tab's position with the base class before any view exists.
        setTabIndex(accountTabIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_new, container, false);
        // Binding must happen first, because setStatusBarPadding and the switch-row visibility
        // below use bound fields.
        unbinder = ButterKnife.bind(this, view);
        setStatusBarPadding(titleBar);
        // Each new view gets a new popup, so setupPhotoChooser attaches its listeners again.
        photoPopup = new PhotoPopupWindow(getActivity());
        photoPopup.setAnimationStyle(R.style.mypopwindow_anim_style);//设置动画
        setupPhotoChooser();


        // The environment-switch row appears only when EnvConfig.showEnvSwitch is set.
        if (EnvConfig.showEnvSwitch) {
            linearSwitch.setVisibility(View.VISIBLE);
        } else {
            linearSwitch.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Wires the popup's two options. Camera goes through openCamera. Album launches ACTION_PICK
     * for any image type with pickRequestCode, and onActivityResult turns that result into a file
     * path.
     */
    private void setupPhotoChooser() {
        photoPopup.setOnCameraClickListener(new PhotoPopupWindow.OnOptionClickListener() {
            @Override
            public void onClick() {
                openCamera();
            }
        });

        photoPopup.setOnAlbumClickListener(new PhotoPopupWindow.OnOptionClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, pickRequestCode);
            }
        });
    }

    /**
     * Creates the output file first so the camera app writes the photo there. The path and Uri are
     * kept in fields because the result may come back without data. If creating the file throws
     * IOException, the camera is not started and the error is only printed.
     */
    protected void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            photoFile = ImageFileUtils.createImageFile();
            photoPath = photoFile.getAbsolutePath();
            photoUri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires a MainActivity host. The refresh runs only when this is the current
        // tab, and the avatar is redrawn first in both states so a logged-out user sees the
        // default icon.
        if (((MainActivity) getActivity()).getCurrentTab() == accountTabIndex) {
            refreshHeadPicture();
            // Logged in: redraws the cached name and signature, starts the three requests, then
            // shows the logged-in header and the logout button.
            if (UserSession.getInstance().isLogin()) {
                //用户信息更新
                refreshUserInfo();
                loadHomePage();
                loadUserAmount();
                loadFeedbackStatus();
                myUnlogin.setVisibility(View.GONE);
                myLogin.setVisibility(View.VISIBLE);
                btn_logout.setVisibility(View.VISIBLE);
            } else {
                myUnlogin.setVisibility(View.VISIBLE);
                myLogin.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onTabSelected(int index) {
        // Does the same refresh as onResume when this tab is chosen, but reloads the avatar only
        // on the logged-in path and after the requests start.
        if (index == accountTabIndex) {

            if (UserSession.getInstance().isLogin()) {
                //用户信息更新
                refreshUserInfo();
                loadHomePage();
                loadUserAmount();
                loadFeedbackStatus();
                refreshHeadPicture();
                myUnlogin.setVisibility(View.GONE);
                myLogin.setVisibility(View.VISIBLE);
                btn_logout.setVisibility(View.VISIBLE);
            } else {
                myUnlogin.setVisibility(View.VISIBLE);
                myLogin.setVisibility(View.GONE);
            }
            // Subscribes to observable with a 300 ms delay; every observer callback is empty, so
            // its items, errors and completion are ignored.
            observable.delay(300L, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull Object o) {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * Puts the views into the logged-out layout: both amounts show "--" and the logout button is
     * hidden. Callers reset the nickname, signature and avatar through refreshUserInfo and
     * refreshHeadPicture.
     */
    private void resetLoginState() {

        myLogin.setVisibility(View.GONE);
        myUnlogin.setVisibility(View.VISIBLE);
        mTvAccount.setText("--");
        mTvRedBalance.setText("--");
        btn_logout.setVisibility(View.GONE);

    }

    /**
     * Asks for confirmation. On the positive button it clears the session without finishing the
     * activity and redraws the tab as logged out; the negative button only dismisses the dialog.
     */
    private void confirmLogout() {
        showConfirmDialog(R.string.quest_remove_login, R.string.positive, R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logout(getActivity(), false);
                resetLoginState();
                refreshHeadPicture();
                refreshUserInfo();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * Clears the session and token before disconnecting the quote socket and sending the logout
     * broadcast. The activity is finished only when logout is true; both callers in this fragment
     * pass false.
     */
    public void logout(Activity activity, boolean logout) {
        UserSession.getInstance().clear();
        UserSession.getInstance().setToken("");
        QuoteSocketManager.getInstance().disconnect();
        QuoteSocketManager.getInstance().clear();
        activity.getApplication().sendBroadcast(new Intent("com.talrivex.magnifier.action.logout"));
        if (logout) {
            activity.finish();
        }
    }

    /**
     * Returns whether the account is opened, and shows the open-account dialog itself when it is
     * not, so callers only need to test the result.
     */
    private boolean checkDeposited() {
        if (UserSession.getInstance().isAccountOpened()) {
            return true;
        } else {
            showOpenAccountDialog();
        }
        return false;
    }

    /**
     * Fills the nickname and signature from UserSession. While logged out, both amount texts show
     * "--", the nickname shows not_login, and both signature views show edit_signature.
     */
    private void refreshUserInfo() {
        UserSession session = UserSession.getInstance();

        //未登录时候的显示
        if (!isLoggedIn()) {
            mTvAccount.setText("--");
            mTvRedBalance.setText("--");
        }
        //设置昵称
        if (isLoggedIn() && !TextUtils.isEmpty(session.getNickname())) {
            mNickName.setText(session.getNickname());
        } else {
            mNickName.setText(R.string.not_login);
        }

        //设置签名
        if (isLoggedIn() && !TextUtils.isEmpty(session.getSignature())) {
            String signatureText = session.getSignature();
            // Signatures of 15 or more characters become their first 15 characters plus "...". A
            // 20-character text shows 15 characters and the dots, and a text of exactly 15
            // characters also gains the dots.
            if (signatureText.length() >= 15) {
                signatureText = signatureText.substring(0, 15) + "...";
            }
            mUserSignature.setText(signatureText);
            // The second signature view always gets the same text as the first.
            tvSignature_2.setText(signatureText);
        } else {
            mUserSignature.setText(R.string.edit_signature);
            tvSignature_2.setText(R.string.edit_signature);
        }
    }

    public void refreshHeadPicture() {
        // With no login or no head URL, shows the built-in icon with no border; otherwise
        // loadHeadPicture fetches the image.
        if (isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getHeadUrl())) {
            loadHeadPicture();
        } else {
            mHeadPicture.setImageResource(R.drawable.ic_head);
            mHeadPicture.setBorderWidth(0);
        }
    }

    public void loadHeadPicture() {
        mHeadPicture.setBorderColor(getResources().getColor(R.color.app_main_white));
        // Caching is off both on disk and in memory, so an avatar replaced under the same URL is
        // fetched again. Glide.with(this) ties the request to this fragment. The target keeps the
        // bitmap in headBitmap, and the border width of 5 is set only once the image arrives.
        Glide.with(this).load(UserSession.getInstance().getHeadUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                headBitmap = resource;
                mHeadPicture.setImageBitmap(headBitmap);
                mHeadPicture.setBorderWidth(5);
            }
        });
    }

    /**
     * 加载用户资金额
     */
    private void loadUserAmount() {
        // Sends the token to getUserAmt. On a successful response with data, it stores the
        // UserFinances in the session and shows the red balance.
        if (isLoggedIn()) {
            new RequestBuilder()
                    .url(ApiUrls.buildUrl("/lt-interface/api/user/getUserAmt"))
                    .addParam("token", UserSession.getInstance().getToken())
                    .type(new TypeToken<Response<UserFinances>>() {
                    }.getType())
                    .listener(new Listener<Response<UserFinances>>() {
                        @Override
                        public void onResponse(Response<UserFinances> response) {
                            // Drops a response that arrives after the fragment is detached, before
                            // any view is touched.
                            if (!isAdded()) {
                                return;
                            }
                            if (response.isSuccess() && response.getData() != null) {
                                UserFinances userFinances = response.getData();
                                UserSession.getInstance().setUserFinances(userFinances);
                                // A null red balance leaves the previous text in place.
                                if (userFinances.getRedBalance() != null) {
                                    mTvRedBalance.setText(userFinances.getRedBalance().toString());
                                }
                            }
                        }
                    })
                    .errorListener(new ErrorHandler())
                    .build()
                    .send(getRequestTag());
        }
    }

    /**
     * 加载首页数据
     */
    private void loadHomePage() {
        // Fetches the user's account list. Only a successful response that has data reaches
        // updateAccountList, so after a failure the account views keep their last state.
        if (isLoggedIn()) {
            new RequestBuilder()
                    .url(ApiUrls.buildUrl("/lt-interface/api/user/getUserHomePage"))
                    .addParam("token", UserSession.getInstance().getToken())
                    .type(new TypeToken<ListResponse<AccountInfoListModel>>() {
                    }.getType())
                    .listener(new Listener<ListResponse<AccountInfoListModel>>() {
                        @Override
                        public void onResponse(ListResponse<AccountInfoListModel> response) {
                            if (response.isSuccess() && response.hasData()) {
                                updateAccountList(response.getData());
                            }
                        }
                    })
                    .errorListener(new ErrorHandler())
                    .build()
                    .send(getRequestTag());
        }
    }

    private void updateAccountList(List<AccountInfoListModel> accountList) {
        // The list first passes through AccountInfoListModel.addAccOpenItemNoCash and is then
        // stored in the session as the account info list.
        AccountInfoListModel.addAccOpenItemNoCash(accountList);

        UserSession.getInstance().setAccountInfoList(accountList);

        // Any arriving list switches the tab to the opened-account layout, even one that holds no
        // cash account.
        linearLayoutAccountAccOpened.setVisibility(View.VISIBLE);
        linearLayoutAccountUnOpenAcc.setVisibility(View.GONE);
        // Each cash account overwrites the amount text and accountUrl, so with several cash
        // accounts the last one in the list wins; with none, mTvAccount keeps its previous text.
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).isCashAcc()) {
                linearLayoutAccountAccOpened.setVisibility(View.VISIBLE);
                linearLayoutAccountUnOpenAcc.setVisibility(View.GONE);
                mTvAccount.setText(MoneyFormatter.format(accountList.get(i).getAmt()));
                accountUrl = accountList.get(i).getUrl();
            }
        }
    }

    /**
     * 加载反馈，判断是否显示消息提醒
     */
    private void loadFeedbackStatus() {
        // Checks no login itself; it is only called on the logged-in path. The
        // unread dot is shown only when replyNum is above zero, and hidden on an error or an
        // unsuccessful response.
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/feedback/replyYes"))
                .addParam("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<JsonObject>>() {
                }.getType())
                .errorListener(new ErrorHandler() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mViewNoReadFeedback.setVisibility(View.GONE);
                    }
                })
                .listener(new Listener<Response<JsonObject>>() {
                    @Override
                    public void onResponse(Response<JsonObject> response) {
                        if (response.isSuccess() && response.hasData()) {
                            int replyNum = response.getData().get("replyNum").getAsInt();
                            if (replyNum > 0) {
                                mViewNoReadFeedback.setVisibility(View.VISIBLE);
                            } else {
                                mViewNoReadFeedback.setVisibility(View.GONE);
                            }
                        } else {
                            mViewNoReadFeedback.setVisibility(View.GONE);
                        }
                    }
                })
                .build()
                .send(getRequestTag());
    }

    /**
     * 加载充值配置信息
     */
    private void loadRechargeConfig() {
        // Saves the first config entry's tag URL in AppPreferences only when it differs from the
        // stored one. Null data or an empty config list is skipped by the checks. The listener
        // touches no views.
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/user/rechargeConfig"))
                .addParam("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<RechargeConfig>>() {
                }.getType())
                .listener(new Listener<Response<RechargeConfig>>() {
                    @Override
                    public void onResponse(Response<RechargeConfig> response) {
                        if (response.isSuccess() && response.hasData() && ListUtils.isNotEmpty(response.getData().getConfigList())) {
                            AppLogger.e("RechargeConfig------------" + response.getData().getConfigList().get(0).getTagUrl());
                            if (!response.getData().getConfigList().get(0).getTagUrl().equals(AppPreferences.getInstance().getRechargeTagUrl())) {
                                AppPreferences.getInstance().setRechargeTagUrl(response.getData().getConfigList().get(0).getTagUrl());
                            }
                        }
                    }
                })
                .errorListener(new ErrorHandler())
                .build()
                .send(getRequestTag());
    }

    private void uploadAvatar(File file) {

        // Compresses the picked file at level 3. The compression callback stores the result in
        // uploadFile and only then starts a thread running uploadRunnable, so run reads the
        // compressed file.
        ImageCompressor.with(getActivity())
                .setCompressLevel(3)
                .load(file)
                .setListener(new ImageCompressor.OnCompressListener() {
                    @Override
                    public void onCompressed(File file) {
                        uploadFile = file;
                        new Thread(uploadRunnable).start();
                    }
                })
                .launch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK, including a cancel, is ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Album result: AccountOpener.getPathFromUri turns the returned Uri into a file path,
        // which then goes to uploadAvatar.
        if (pickRequestCode == requestCode) {
            if (data != null && data.getData() != null) {
                uploadPath = AccountOpener.getPathFromUri(data.getData(), getActivity());
                uploadAvatar(new File(uploadPath));
            }
        } else if (REQUEST_CODE_CAMERA == requestCode) {//拍照
            // The camera branch prefers the result's data Uri. Otherwise it uses photoUri from
            // openCamera, because cameras given EXTRA_OUTPUT usually return no data.
            if (data != null && data.getData() != null) {
                uploadPath = AccountOpener.getPathFromUri(data.getData(), getActivity());
                uploadAvatar(new File(uploadPath));
            } else {
                uploadPath = AccountOpener.getPathFromUri(photoUri, getActivity());
                uploadAvatar(new File(uploadPath));
            }
        } else if (REQUEST_CODE_CROP == requestCode) {
            // The crop result carries the bitmap in the "data" extra, since cropImage asks for
            // return-data. It is written as a JPEG at quality 100 to a new file, and the upload
            // thread starts without the compression step.
            if (data != null) {
                try {
                    photoFile = ImageFileUtils.createImageFile();
                    photoPath = photoFile.getAbsolutePath();
                    Bitmap bitmap = data.getParcelableExtra("data");
                    FileOutputStream fos = new FileOutputStream(photoFile);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        fos.flush();
                        fos.close();
                    }
                    // The bitmap is recycled after writing, because only the file is used
                    // afterwards.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    uploadPath = photoPath;
                    new Thread(uploadRunnable).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks a crop activity for a square 1:1 crop scaled to 300 by 300 and returned inline. The
     * REQUEST_CODE_CROP branch of onActivityResult reads that result. A null uri starts nothing.
     */
    private void cropImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, REQUEST_CODE_CROP);
        }
    }

    /**
     * Runs on a plain worker thread started from uploadAvatar, so the blocking multipart upload
     * stays off the main thread. Every UI effect is posted back through uploadHandler, which
     * needs no activity. It reads uploadFile, which must already hold the compressed image when
     * the thread starts.
     */
    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            final String url = ApiUrls.buildUrl("/lt-interface/fileUploadapi/lt-interface/api/user/updateUserHeadPic");

            HashMap<String, Object> params = new HashMap<>();
            params.put("token", UserSession.getInstance().getToken());
            params.put("deviceModel", Build.MODEL);
            // The avatar goes into the map as a File under photoFile, next to the token and
            // Build.MODEL under deviceModel.
            params.put("photoFile", uploadFile);

            String result = null;
            // An IOException leaves result null, and the check below turns that into the
            // portraitserror toast.
            try {
                result = MultipartUploader.upload(url, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty body and the literal text "null" both count as failure.
            if (TextUtils.isEmpty(result) || "null".equalsIgnoreCase(result)) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(R.string.portraitserror);
                    }
                });
                return;
            }

            Gson gson = new Gson();
            final Response<String> response = gson.fromJson(result, new TypeToken<Response<String>>() {
            }.getType());

            // On success the new URL is saved in the session on this worker thread before the
            // message is sent, so the handler's refreshHeadPicture already reads it.
            if (response.isSuccess()) {
                AppLogger.e("uploadPhoto", "uploadPhoto: " + response + "上传图片的线程");

                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("value", "ok");
                bundle.putString("url", response.getData());
                message.setData(bundle);
                saveHeadUrl(response.getData());

                uploadHandler.sendMessage(message);
            } else {
                // A server-side failure shows the server's message through post, so the toast runs
                // on the handler's thread rather than the worker.
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(response.getMsg());
                    }
                });
            }
        }
    };

    /**
     * Created when the fragment is constructed, so it is tied to that thread's looper; the success
     * message and both posted runnables run there.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The only message uploadRunnable sends carries "ok"; failures arrive as posted
            // runnables instead.
            if (data.getString("value").equals("ok")) {
                Log.e("handleMessage", "handleMessage: " + data.getString("url"));
                // Without its view (left or rotated) the tab shows the saved picture when it is back.
                if (getView() != null) {
                    refreshHeadPicture();
                }
                ToastUtils.show(R.string.portraitsture);
                // Announces the new portrait to any receiver registered for the update_portrait
                // action.
                App.getInstance().sendBroadcast(new Intent().setAction("com.talrivex.magnifier.action.update_portrait"));
            }
        }
    };


    /**
     * Sets the new head URL and saves the session; it is called from the upload worker thread.
     */
    private void saveHeadUrl(String path) {
        UserSession.getInstance().setHeadUrl(path);
        UserSession.getInstance().save();
    }


    @Override
    public void onDestroy() {
        // Recycles the cached avatar bitmap when the fragment is destroyed; the field still points
        // at it afterwards.
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Environment-switch row, shown only when EnvConfig.showEnvSwitch is set.
     */
    @BindView(R.id.linear_switch)
    LinearLayout linearSwitch;

    /**
     * Second signature view that refreshUserInfo keeps in step with mUserSignature.
     */
    @BindView(R.id.tv_signature_2)
    TextView tvSignature_2;
    @BindView(R.id.about_us)
    LinearLayout about_us;

    @BindView(R.id.open_account)
    LinearLayout open_account;
    @BindView(R.id.ll_account)
    RelativeLayout linearLayoutAccount;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.qr_code)
    ImageView qrCode;
    @BindView(R.id.token_share)
    Button shareToken;

    /**
     * Requests storage write permission through the platform API on the activity, not through
     * EasyPermissions, and then returns, so the result goes to the activity's callback. When the
     * permission is already held, it opens customer service at once.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
            return;
        }
        openCustomerService();
    }

    private void openCustomerService() {
        // Turns on client avatars in the SDK's global config, then starts the SDK's chat screen
        // with the session nickname as the client name.
        MQConfig.isShowClientAvatar = true;
        HashMap<String, String> clientInfo = new HashMap<String, String>();
        clientInfo.put("name", UserSession.getInstance().getNickname());
        startActivity(new MQIntentBuilder(getActivity()).setClientInfo(clientInfo).build());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding from onCreateView; a recreated view is bound again
        // there.
        unbinder.unbind();
    }
}
