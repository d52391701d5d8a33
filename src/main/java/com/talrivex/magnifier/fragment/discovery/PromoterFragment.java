/*
 * Fetches promoter details each time the screen resumes and fills the commission, level,
 * update-time and count views from them. loadDetail sends the request with the session token, and
 * its listener hands a successful non-null result to showDetail. showDetail also stores the
 * current commission in commissionAmount and decides whether the withdraw button is enabled.
 * onClick reads that stored amount to open the withdrawal screen, so withdrawal does nothing until
 * one load has succeeded. The view lookup in onViewCreated must run before the click binding, and
 * the time format must exist before the first reply arrives.
 */
package com.talrivex.magnifier.fragment.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.promoter.RegisteredUsersPromotionActivity;
import com.talrivex.magnifier.activity.promoter.WaterCommissionActivity;
import com.talrivex.magnifier.activity.promoter.WithdrawalCommissionActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.newmodel.PromoterDetailModel;
import com.talrivex.magnifier.model.newmodel.Response;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.UserSession;
import unnamed.RequestBuilder;
import unnamed.ErrorHandler;
import unnamed.DateFormatter;
import unnamed.MoneyFormatter;
import unnamed.ToastUtils;

public class PromoterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Looked up once in bindViews; showDetail sets its enabled state again on every load.
     */
    private Button withdrawButton;
    /**
     * Withdrawable commission from the last successful load; null until then, which onClick checks
     * before starting a withdrawal.
     */
    private BigDecimal commissionAmount;
    /**
     * Hour-and-minute pattern with Chinese unit characters, passed to DateFormatter when showing
     * the statistics update time.
     */
    private SimpleDateFormat updateTimeFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promoter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must come first: bindClickListeners sets a listener on withdrawButton, which
        // stays null until bindViews assigns it.
        bindViews();
        bindClickListeners();

        // Created once here rather than per reply; onResume, which starts each load, runs after
        // onViewCreated, so showDetail finds it set.
        updateTimeFormat = new SimpleDateFormat("HH时mm分", Locale.CHINA);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so the values refresh when the user comes back from a screen
        // opened in onClick.
        loadDetail();

    }

    private void loadDetail() {
        // No request is sent while the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }

        // Both the success listener and the error listener call hideLoading, so the indicator ends
        // either way.
        showLoading();
        new RequestBuilder()
                .url(ApiUrls.buildUrl(ApiUrls.Path.PROMOTER_DETAIL))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<PromoterDetailModel>>() {
                }.getType())
                .listener(new Listener<Response<PromoterDetailModel>>() {
                    @Override
                    public void onResponse(Response<PromoterDetailModel> response) {
                        hideLoading();

                        // A non-success reply shows the server message as a toast; a success with
                        // null data leaves the screen unchanged.
                        if (response.isSuccess()) {
                            PromoterDetailModel detailModel = response.getData();

                            if (detailModel != null) {
                                showDetail(detailModel);
                            }

                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                })
                .errorListener(new ErrorHandler() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // super runs the shared error handling first; hideLoading then ends the
                        // indicator shown before the request.
                        super.onErrorResponse(volleyError);
                        hideLoading();
                    }
                })
                .build()
                .send(getRequestTag());

    }

    private void showDetail(PromoterDetailModel model) {
        // The reply can arrive after the view is destroyed; then there is nothing to fill.
        if (getView() == null) {
            return;
        }
        TextView commissionTextView = (TextView) getView().findViewById(R.id.tv_commission);
        TextView accumulatedCommissionTextView = (TextView) getView().findViewById(R.id.tv_accumulated_commission);
        TextView updateTimeTextView = (TextView) getView().findViewById(R.id.tv_update_time);
        TextView registeredTextView = (TextView) getView().findViewById(R.id.tv_registered_users);
        TextView transactionSumTextView = (TextView) getView().findViewById(R.id.tv_cumulative_transaction_users_sum);
        TextView consumerHandSumTextView = (TextView) getView().findViewById(R.id.tv_number_of_lots_traded_sum);

        ImageView levelImgView = (ImageView) getView().findViewById(R.id.iv_promote_level);
        setLevelIcon(levelImgView, model.getPromoteLevel());

        commissionTextView.setText(MoneyFormatter.format(new BigDecimal(model.getCommissionsCurDraw())));
        // Kept in a field so onClick can pass the same amount to the withdrawal screen.
        commissionAmount = new BigDecimal(model.getCommissionsCurDraw());
        commissionTextView.setText(MoneyFormatter.format(commissionAmount));
        // Withdrawal is enabled only when canDraw is 0 and the amount is strictly above 100:
        // 100.00 leaves the button disabled, 100.01 enables it, and any nonzero canDraw disables
        // it whatever the amount.
        if (model.getCanDraw().intValue() == 0) {
            if (commissionAmount.doubleValue() > 100) {
                withdrawButton.setEnabled(true);
            } else {
                withdrawButton.setEnabled(false);
            }
        } else {
            withdrawButton.setEnabled(false);
        }
        accumulatedCommissionTextView.setText("￥" + MoneyFormatter.format(new BigDecimal(model.getCommissionTotal())));
        // An empty or null time hides the label with INVISIBLE, which keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(model.getLastModifyTime())) {
            updateTimeTextView.setVisibility(View.VISIBLE);
            updateTimeTextView.setText("统计更新时间 "
                            + DateFormatter.formatTime(model.getLastModifyTime(), updateTimeFormat, "日")
            );
        } else {
            updateTimeTextView.setVisibility(View.INVISIBLE);
        }
        // Appending an empty string makes a String, so setText shows the number instead of
        // treating an int as a string resource id.
        registeredTextView.setText(model.getRegistCount() + "");
        transactionSumTextView.setText(model.getConsumerCount() + "");
        consumerHandSumTextView.setText(model.getConsumerHandSum() + "");
    }

    /**
     * Levels 1 to 5 each pick their own badge; any other value, such as 0 or 6, gets the generic
     * one. The switch unboxes level, so it must not be null.
     */
    private void setLevelIcon(ImageView levelImgView, Integer level) {

        switch (level) {
            case 1:
                levelImgView.setImageResource(R.drawable.promoter_lv1);
                break;
            case 2:
                levelImgView.setImageResource(R.drawable.promoter_lv2);
                break;
            case 3:
                levelImgView.setImageResource(R.drawable.promoter_lv3);
                break;
            case 4:
                levelImgView.setImageResource(R.drawable.promoter_lv4);
                break;
            case 5:
                levelImgView.setImageResource(R.drawable.promoter_lv5);
                break;
            default:
                levelImgView.setImageResource(R.drawable.promoter_lv);
        }
    }

    /**
     * All four views share this fragment as their listener, and onClick tells them apart by view
     * id. getView is already set here because this runs from onViewCreated.
     */
    private void bindClickListeners() {
        withdrawButton.setOnClickListener(this);
        getView().findViewById(R.id.layout_official_website).setOnClickListener(this);
        getView().findViewById(R.id.relayout_registered_user).setOnClickListener(this);
        getView().findViewById(R.id.layout_withdrawal_commission).setOnClickListener(this);
    }

    private void bindViews() {
        withdrawButton = (Button) getView().findViewById(R.id.btn_transfers);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The amount goes as a double extra under withdrawalCommission. A tap before the first
            // successful load does nothing.
            case R.id.btn_transfers:
                //提现佣金
                if (getActivity() != null && commissionAmount != null) {
                    Intent intent = new Intent(getActivity(), WithdrawalCommissionActivity.class);
                    intent.putExtra("withdrawalCommission", commissionAmount.doubleValue());
                    startActivity(intent);
                }
                break;
            case R.id.layout_withdrawal_commission:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), WaterCommissionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.relayout_registered_user:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), RegisteredUsersPromotionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_official_website:
                // The link is built from the API scheme prefix followed by the site address taken
                // from the string resources.
                WebActivity.openNewWebNoTitle(getActivity(), ApiUrls.PROTOCOL + getString(R.string.official_web_site_url));
                break;
        }
    }
}
