/*
 * Lists a promoter's registered users through BaseListActivity, with each item a plain string map
 * parsed from the ListResponse, and shows the phone over the registration date.
 */
package com.talrivex.magnifier.activity.promoter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.base.BaseListActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.RequestBuilder;

/**
 * 注册用户: the users who registered through the promoter (phone and registration date).
 */
public class RegisteredUsersPromotionActivity extends BaseListActivity<Map<String, String>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("注册用户");
    }

    @Override
    protected RequestBuilder request() {
        return new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/promoter/registeredUsers"))
                .type(new TypeToken<ListResponse<Map<String, String>>>() {
                }.getType());
    }

    @Override
    protected String[] rowText(Map<String, String> item) {
        // A missing key gives null, so that line of the row shows no value.
        return new String[]{item.get("tele"), item.get("registDate")};
    }
}
