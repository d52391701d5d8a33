/*
 * Shows the account-opening agreements fetched from the server and lets the user either read one
 * in a web page or confirm to activate the account. onViewCreated binds the list to an empty
 * adapter first, then requests the agreement list, and a successful reply replaces the adapter's
 * items. The confirm button posts an activation request. On success it opens MainActivity with a
 * success flag, reports RESULT_OK and finishes the host activity; on failure it toasts the
 * server's message.
 */
package com.talrivex.magnifier.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.account.AccOpenProtocol;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.view.NoScrollListView;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppLogger;
import unnamed.BaseListAdapter;
import unnamed.DeviceUtils;
import unnamed.ErrorHandler;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * 开户流程，资金账户开通页
 */
public class AccOpenProtocolFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private NoScrollListView listView;
    /**
     * Kept as a field so the asynchronous reply in loadProtocols can swap in the fetched list
     * after the view is built.
     */
    private ProtocolAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_acc_open_protocol, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Must come after initViews, because the response listener writes into adapter, which
        // initViews creates.
        loadProtocols();
    }

    private void initViews(View root) {
        listView = (NoScrollListView) root.findViewById(R.id.listView);
        // The adapter starts with an empty list so the list view has a valid adapter before the
        // network reply arrives; the inline assignment also keeps the reference loadProtocols
        // needs.
        listView.setAdapter(adapter = new ProtocolAdapter(getActivity(), newProtocolList()));
        listView.setOnItemClickListener(this);

        ((Button) root.findViewById(R.id.confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateAccount();
            }
        });

        TitleBar titleBar = (TitleBar) root.findViewById(R.id.titleBar);
        titleBar.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed(View v) {
                // Back finishes the whole host activity instead of popping a fragment back stack.
                getActivity().finish();
            }
        });
    }

    private void loadProtocols() {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/user/getAccountAgreement"))
                .type(new TypeToken<ListResponse<AccOpenProtocol>>() {}.getType())
                .listener(new Listener<ListResponse<AccOpenProtocol>>() {
                    @Override
                    public void onResponse(ListResponse<AccOpenProtocol> response) {
                        // A reply that is not a success is dropped silently, so the list stays
                        // empty; transport errors go to the ErrorHandler instead.
                        if (response.isSuccess()) {
                            adapter.setProtocols(response.getData());
                        }
                    }
                }).errorHandler(new ErrorHandler())
                .build()
                .send(getClass().getSimpleName());
    }

    private void openMainActivity() {
        // Starts MainActivity with ACC_OPEN_SUCCESS set to true, then sets RESULT_OK on the host
        // before finishing it, so the activity that launched the host receives the OK result.
        startActivity(new Intent(getActivity(), MainActivity.class)
                .putExtra("ACC_OPEN_SUCCESS", true));
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void activateAccount() {
        // Activation sends the fixed step value "4", the current session token and the device
        // model as request parameters.
        HashMap<String, Object> params = new HashMap<>();
        params.put("step", "4");
        params.put("token", UserSession.getInstance().getToken());
        params.put("deviceModel", DeviceUtils.getDeviceModel());

        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/user/userActiveAccount"))
                .params(params)
                .type(new TypeToken<Response>() {}.getType())
                .listener(new Listener<Response<Object>>() {
                    @Override
                    public void onResponse(Response<Object> response) {
                        // Only a success reply leaves the screen; any other reply stays here and
                        // shows its msg, so the user can press confirm again.
                        if (response.isSuccess()) {
                            openMainActivity();
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                }).errorHandler(new ErrorHandler(true))
                .build().send(getRequestTag());
    }

    private List<AccOpenProtocol> newProtocolList() {
        return new ArrayList<>();
    }

    class ProtocolAdapter extends BaseListAdapter<AccOpenProtocol> {
        public ProtocolAdapter(Context context, List<AccOpenProtocol> data) {
            super(context, data);
        }

        public void setProtocols(List<AccOpenProtocol> protocols) {
            // Replaces the backing list reference with the server's list instead of copying into
            // it, then refreshes the rows.
            this.items = protocols;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Row views are recycled: a new row stores its TextView in its tag, so a reused row
            // skips findViewById.
            if (convertView == null) {
                convertView = inflate(R.layout.item_acc_protocol, parent);
                tv = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            // Titles are wrapped in book-title brackets; for example, a title of X shows as 《X》.
            tv.setText("《"+items.get(position).title+"》");
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, and its url is passed through ApiUrls.buildUrl before
        // the title-less web page opens.
        AccOpenProtocol protocol = (AccOpenProtocol) parent.getItemAtPosition(position);
        AppLogger.debug("protocol.getUrl():"+protocol.getUrl());
        WebActivity.openNewWebNoTitle(getActivity(), ApiUrls.buildUrl(protocol.getUrl()));
    }
}
