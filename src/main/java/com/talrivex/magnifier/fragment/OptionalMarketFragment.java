/*
 * Shows the products of one type in a three-column grid. On each resume it asks the server for
 * that type's product list with the user's token, replaces the shown list on success and then
 * refreshes the quotes. Requests use the fragment's tag, so onDestroy in BaseFragment cancels
 * them.
 */
package com.talrivex.magnifier.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.adapter.NewProductAdapter;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.ErrorHandler;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * The products of one kind (int argument "kinds_id") with their latest quotes.
 */
public class OptionalMarketFragment extends BaseFragment {
    private final List<Product> products = new ArrayList<>();
    private NewProductAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.product_view);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter is given the same list object, so the changes made in onResponse show after
        // notifyDataSetChanged.
        list.setAdapter(adapter = new NewProductAdapter(R.layout.item_section_futures, products, false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so the list is reloaded each time the screen comes back. Arguments
        // must be set; without "kinds_id", getInt gives 0.
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/getProductList"))
                .param("token", UserSession.getInstance().getToken())
                .param("productTypeId", getArguments().getInt("kinds_id"))
                .type(new TypeToken<ListResponse<Product>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<Product>>() {
                    @Override
                    public void onResponse(ListResponse<Product> response) {
                        // A failed or empty response keeps the list already shown.
                        if (response.isSuccess() && response.hasData() && adapter != null) {
                            products.clear();
                            products.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            // Quotes are fetched under the same tag, so they are cancelled
                            // together with the list request.
                            adapter.refreshQuotations(getRequestTag());
                        }
                    }
                })
                .errorListener(new ErrorHandler()).build().send(getRequestTag());
    }
}
