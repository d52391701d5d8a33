/*
 * Lists the user's messages through BaseListActivity: request names the endpoint and the
 * ListResponse type to parse into, and rowText turns each SysNotice into a title line and a second
 * line of time and content.
 */
package com.talrivex.magnifier.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.base.BaseListActivity;
import com.talrivex.magnifier.model.account.SysNotice;
import com.talrivex.magnifier.model.newmodel.ListResponse;

import unnamed.ApiUrls;
import unnamed.RequestBuilder;

/**
 * 消息中心: the messages sent to the logged-in user, newest first.
 */
public class MsgCenterActivity extends BaseListActivity<SysNotice> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MsgCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("消息中心");
    }

    @Override
    protected RequestBuilder request() {
        // No parameters are sent; the endpoint alone picks the messages.
        return new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/getUserMessage"))
                .type(new TypeToken<ListResponse<SysNotice>>() {
                }.getType());
    }

    @Override
    protected String[] rowText(SysNotice item) {
        // The second line puts the formatted time first, then two spaces, then the message body.
        return new String[]{item.title, item.getTimeShow() + "  " + item.content};
    }
}
