/*
 * Lists the score account's flow rows through BaseListActivity, which sends request() with the
 * token on every resume and renders each row with rowText. onCreate only sets the title and, when
 * the session holds finances, the balance header.
 */
package com.talrivex.magnifier.activity.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.base.BaseListActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.model.order.OrderFlow;

import unnamed.ApiUrls;
import unnamed.MoneyFormatter;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * 积分明细: the practice-score balance of the session and the score account's flow.
 */
public class ScoreDetailActivity extends BaseListActivity<OrderFlow> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ScoreDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("积分明细");
        // The header stays hidden when the session has no finances. It is set only in onCreate, so
        // unlike the list it is not refreshed on later resumes.
        UserFinances finances = UserSession.getInstance().getUserFinances();
        if (finances != null) {
            header.setVisibility(View.VISIBLE);
            header.setText("可用积分 " + MoneyFormatter.formatMoney(finances.getScoreAmt()));
        }
    }

    @Override
    protected RequestBuilder request() {
        // The TypeToken gives the parser the full generic ListResponse<OrderFlow> type, which a
        // plain class literal would lose to erasure.
        return new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/fund/scoreFlowList"))
                .type(new TypeToken<ListResponse<OrderFlow>>() {
                }.getType());
    }

    @Override
    protected String[] rowText(OrderFlow item) {
        // The first line is the remark. The second is the formatted amount, two spaces, then the
        // date text.
        return new String[]{item.remark, MoneyFormatter.formatMoney(item.amount) + "  " + item.getDateShow()};
    }
}
