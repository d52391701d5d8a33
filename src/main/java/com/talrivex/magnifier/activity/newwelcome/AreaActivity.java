/*
 * Shows the welfare tasks (register, real-name verification, first recharge, first trade), each
 * with a button whose text and enabled state show whether the task is done and whether its reward
 * was claimed. refreshTaskStatus runs on create: a logged-out user gets only the register button,
 * while a logged-in user's buttons start disabled and are filled in by asynchronous requests.
 * checkFirstEvent reports whether a task is done and, if so, chains into receivePoints, which
 * reports whether the reward was already received. The flags set by these callbacks decide, on
 * click, whether the user is sent to do the task, claims through claimReward, or is told the
 * reward is already taken. The requests run in parallel with no ordering, so every flag reads
 * false until its response arrives.
 */
package com.talrivex.magnifier.activity.newwelcome;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.AccOpenActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.model.newmodel.Response;

import unnamed.AccountOpener;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.ClickGuard;
import unnamed.ErrorHandler;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * 福利任务页面
 */

public class AreaActivity extends BaseActivity {
    @BindView(R.id.go_verify)
    TextView goVerify;   //去实名认证
    @BindView(R.id.go_in_fund)
    TextView goInfund;   //去充值
    @BindView(R.id.go_try_comfir)
    TextView goTrade;  //去交易
    @BindView(R.id.go_register)
    TextView goRegister;   //去注册
    /**
     * 查看任务状态回调
     */
    private boolean transactionDone;
    private boolean rechargeDone;
    private boolean authPassed;
    /**
     * 是否领取了
     */
    private boolean registerRewarded;
    private boolean authRewarded;
    private boolean rechargeRewarded;
    private boolean transactionRewarded;
    /**
     * Any other status value from receivePoints is treated as not yet received.
     */
    private final String receivedStatus = "RECEIVED";
    /**
     * These four strings are sent as the "type" parameter and compared in each callback to route
     * the response to the right button.
     */
    private final String authType = "auth";
    private final String rechargeType = "recharge";
    private final String transactionType = "transaction";
    private final String registerType = "register";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_layout);
        ButterKnife.bind(this);
        refreshTaskStatus();
    }

    private void refreshTaskStatus() {
        // Logged out, the other three buttons keep their layout state; the click handler stops
        // them with a login prompt.
        if (!UserSession.getInstance().isLogin()) {
            goRegister.setText("去注册");
            goRegister.setEnabled(true);
        } else {
            goRegister.setEnabled(false);
            // The register reward status is fetched without the progress dialog, and the register
            // button stays disabled unless the status is not RECEIVED.
            receivePoints(registerType);
            goTrade.setEnabled(false);
            goInfund.setEnabled(false);
            goVerify.setEnabled(false);
            // One dialog covers three checks; the first of their responses or errors to arrive
            // calls dismissProgressDialog.
            showProgressDialog();
            checkFirstEvent(authType);
            checkFirstEvent(rechargeType);
            checkFirstEvent(transactionType);
        }
    }

    /**
     * 获取当前各项任务的领取状态
     */
    private void receivePoints(final String type) {
        // Reads the claim status rather than claiming: the captured type picks the update method.
        // A failed or empty response leaves that button disabled with its previous text.
        new RequestBuilder().url(ApiUrls.buildUrl("/user/receivePoints"))
                .param("type", type)
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<String>>() {
                }.getType())
                .listener(new Listener<Response<String>>() {
                    @Override
                    public void onResponse(Response<String> response) {
                        if (response.isSuccess() && response.hasData()) {
                            if (type.equals(authType)) {
                                updateAuthStatus(response.getData());
                            } else if (type.equals(transactionType)) {
                                updateTransactionStatus(response.getData());
                            } else if (type.equals(rechargeType)) {
                                updateRechargeStatus(response.getData());
                            } else if (type.equals(registerType)) {
                                updateRegisterStatus(response.getData());
                            }
                        }
                    }
                })
                .errorListener(new ErrorHandler())
                .build().send();
    }

    /**
     * 获取各项任务是否完成
     */
    private void checkFirstEvent(final String type) {
        new RequestBuilder().url(ApiUrls.buildUrl("/user/firstEvent"))
                .param("type", type)
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<Boolean>>() {
                }.getType())
                .listener(new Listener<Response<Boolean>>() {
                    @Override
                    public void onResponse(Response<Boolean> response) {
                        // Dismissed before the result is checked, so a failed response also ends
                        // the waiting state.
                        dismissProgressDialog();
                        if (response.isSuccess() && response.hasData()) {
                            // true means the task is done; the flag is set and the reward status
                            // is fetched next, and the button stays disabled until that answer
                            // enables it.
                            if (response.getData()) {
                                if (type.equals(authType)) {
                                    authPassed = true;
                                    receivePoints(authType);
                                } else if (type.equals(rechargeType)) {
                                    rechargeDone = true;
                                    receivePoints(rechargeType);
                                } else if (type.equals(transactionType)) {
                                    transactionDone = true;
                                    receivePoints(transactionType);
                                }
                            } else {
                                // Task not done: the button is enabled with a go-do text, and
                                // clicks then lead to the task itself.
                                if (type.equals(authType)) {
                                    authPassed = false;
                                    goVerify.setText("去实名");
                                    goVerify.setEnabled(true);
                                } else if (type.equals(rechargeType)) {
                                    rechargeDone = false;
                                    goInfund.setText("去充值");
                                    goInfund.setEnabled(true);
                                } else if (type.equals(transactionType)) {
                                    transactionDone = false;
                                    goTrade.setText("去交易");
                                    goTrade.setEnabled(true);
                                }
                            }
                        }
                    }
                })
                .errorListener(new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the button for this type stays disabled, and its flag stays
                        // false.
                        dismissProgressDialog();
                    }
                })
                .build().send();
    }

    /**
     * Example: when status is "RECEIVED", only the text changes to 已完成; the button keeps the
     * disabled state set in refreshTaskStatus, so no second claim is possible.
     */
    private void updateRegisterStatus(String status) {
        if (!status.equals(receivedStatus)) {
            goRegister.setEnabled(true);
            registerRewarded = false;
            goRegister.setText("领取红包");
        } else {
            registerRewarded = true;
            goRegister.setText("已完成");
        }
    }

    /**
     * Called only after the auth task is confirmed done, with goVerify still disabled, so the
     * received case leaves it disabled as 已完成.
     */
    private void updateAuthStatus(String status) {
        if (!status.equals(receivedStatus)) {
            goVerify.setEnabled(true);
            authRewarded = false;
            goVerify.setText("领取红包");
        } else {
            authRewarded = true;
            goVerify.setText("已完成");
        }
    }

    private void updateRechargeStatus(String status) {
        if (!status.equals(receivedStatus)) {
            goInfund.setEnabled(true);
            rechargeRewarded = false;
            goInfund.setText("领取红包");
        } else {
            rechargeRewarded = true;
            goInfund.setText("已完成");
        }
    }

    private void updateTransactionStatus(String status) {
        if (!status.equals(receivedStatus)) {
            goTrade.setEnabled(true);
            transactionRewarded = false;
            goTrade.setText("领取红包");
        } else {
            transactionRewarded = true;
            goTrade.setText("已完成");
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.go_check_in, R.id.go_recharge, R.id.go_in_fund, R.id.go_register, R.id.go_try_comfir, R.id.go_verify})
    public void onViewClicked(View view) {
        // A fast repeat click is dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.go_check_in:
                ToastUtils.show("暂未开放");
                break;
            case R.id.go_in_fund:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(R.string.un_login_prompt);
                    return;
                }
                // The trade and recharge tasks require verification first. Example: with
                // authPassed true and rechargeDone false, the money-in page opens; with both true
                // and rechargeRewarded false, the reward is claimed. A click before the auth check
                // returns sees authPassed false and shows the activation dialog.
                if (authPassed) {
                    if (!rechargeDone) {
                        // 跳转至充值界面
                        WebActivity.openMoneyIn(this);
                    } else if (!rechargeRewarded) {
                        // 领取红包
                        claimReward(rechargeType);
                    } else {
                        ToastUtils.show("您已领取首次入金红包");
                    }
                } else {
                    showActivateDialog(this);
                }
                break;
            // Unlike go_in_fund, this button goes by the session's account-opened state, not by
            // authPassed.
            case R.id.go_recharge:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(R.string.un_login_prompt);
                    return;
                }

                if (isAccountActivated()) {
                    WebActivity.openMoneyIn(this);
                } else {
                    showActivateDialog(this);
                }
                break;
            // Logged out, this opens registration; logged in, it claims or reports the register
            // reward.
            case R.id.go_register:
                if (!UserSession.getInstance().isLogin()) {
                    RegisterActivity.startRegisterPage(this);
                } else if (!registerRewarded) {
                    claimReward(registerType);
                } else {
                    ToastUtils.show("您已领取注册红包");
                }
                break;
            case R.id.go_try_comfir:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(R.string.un_login_prompt);
                    return;
                }
                if (authPassed) {
                    // When the trade task is not done, the screen closes and the user returns to
                    // the previous screen to trade.
                    if (!transactionDone) {
                        // 去交易
                        finish();
                    } else if (!transactionRewarded) {
                        // 领取
                        claimReward(transactionType);
                    } else {
                        ToastUtils.show("您已领取首次交易红包");
                    }
                } else {
                    showActivateDialog(this);
                }
                break;
            case R.id.go_verify:
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtils.show(getResources().getString(R.string.un_login_prompt));
                    return;
                }
                if (!authPassed) { // 未实名
                    AccountOpener.startVerify(this);
                } else if (!authRewarded) { // 实名未领取
                    claimReward(authType);
                } else { // 实名已领取
                    ToastUtils.show("您已领取实名认证红包");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 领取奖励
     */
    private void claimReward(final String type) {
        // Posts the claim and, when the data is true, marks the button 已完成 and disables it. It
        // does not set the matching Rewarded flag; the disabled button is what blocks a second
        // claim.
        showProgressDialog();
        new RequestBuilder().url(ApiUrls.buildUrl("/user/addIntegral"))
                .param("type", type)
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<Boolean>>() {
                }.getType())
                .listener(new Listener<Response<Boolean>>() {
                    @Override
                    public void onResponse(Response<Boolean> response) {
                        dismissProgressDialog();
                        if (response.isSuccess() && response.hasData()) {
                            // A success response with false data, a response without success or
                            // data, and a network error all show the same failure message, and the
                            // button stays clickable.
                            if (response.getData()) {
                                showMessage("领取成功");
                                if (type.equals(authType)) {
                                    goVerify.setText("已完成");
                                    goVerify.setEnabled(false);
                                } else if (type.equals(registerType)) {
                                    goRegister.setText("已完成");
                                    goRegister.setEnabled(false);
                                } else if (type.equals(rechargeType)) {
                                    goInfund.setText("已完成");
                                    goInfund.setEnabled(false);
                                } else if (type.equals(transactionType)) {
                                    goTrade.setText("已完成");
                                    goTrade.setEnabled(false);
                                }
                            } else {
                                showMessage("领取失败");
                            }
                        } else {
                            showMessage("领取失败");
                        }
                    }
                })
                .errorListener(new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        showMessage("领取失败");
                    }
                })
                .build().send();
    }

    private void showMessage(String message) {
        ToastUtils.show(message);
    }

    public void goOpenAccount() {
        AccOpenActivity.start(this);
    }

    /**
     * 激活对话框
     */
    public void showActivateDialog(final Activity activity) {
        new SimpleAlertDialog.Builder(activity).setMessage(R.string.please_active_firm_offer_account)
                .setPositiveButton(R.string.active,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                goOpenAccount();
                            }
                        })
                .setNegativeButton(R.string.negative,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
    }

    /**
     * 激活状态判断
     *
     * @return 激活状态
     */
    private boolean isAccountActivated() {
        return UserSession.getInstance().isAccountOpened();
    }
}
