/*
 * Shows the platform's system notices. On creation it binds its views with Butter Knife and asks
 * the server for the notice list with the session token. It then rebuilds a container with one
 * SysNoticeView per notice, hiding the container when there are none.
 */
package com.talrivex.magnifier.activity.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.model.account.SysNotice;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.widget.SysNoticeView;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.ErrorHandler;
import unnamed.ListUtils;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * 消息通知
 */
public class NoticeActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.platform_notice_parent)
    LinearLayout platformNoticeParent;
    @BindView(R.id.platform_notice)
    LinearLayout platformNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Binding must come after setContentView, because the bound ids live in that layout, and
        // before initData, whose response writes into platformNoticeParent.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void initData() {
        loadNotices();
    }



    /**
     * 加载通知消息
     */
    private void loadNotices() {
        // The TypeToken tells the request how to parse the reply into ListResponse<SysNotice>. The
        // request is tagged with getRequestTag(), and failures go to a plain ErrorHandler, so
        // nothing is drawn on error.
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/sys/getSysNotice")).addParam("token", UserSession.getInstance().getToken()).setType(new TypeToken<ListResponse<SysNotice>>() {
        }.getType()).setResponseListener(new Response.Listener<ListResponse<SysNotice>>() {
            @Override
            public void onResponse(ListResponse<SysNotice> response) {
                // getData() is handed over as it is; showNotices deals with the empty case.
                showNotices(response.getData());
            }
        }).setErrorHandler(new ErrorHandler()).build().send(getRequestTag());
    }

    private void showNotices(List<SysNotice> data) {
        // Clearing first keeps a second load from stacking a duplicate set of notice views.
        platformNoticeParent.removeAllViews();
        if (ListUtils.isEmpty(data)) {
            platformNoticeParent.setVisibility(View.GONE);
        } else {
            platformNoticeParent.setVisibility(View.VISIBLE);
            for (SysNotice item : data) {
                // Each notice is built in its own try, so one that fails to build or bind is only
                // logged and the rest are still added.
                try {
                    SysNoticeView view = new SysNoticeView(this);
                    view.setSysNoticeData(item);
                    platformNoticeParent.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
