/*
 * Shows a product market list split into an international and a domestic futures section. Each
 * row's checkbox adds or removes the product from the user's watch list, and tapping a row opens
 * it. Loading runs in two requests: the product kinds come first, then the products of the first
 * kind, which are sorted by plate behind two header rows. showSections fills the shared sections
 * list that the adapter was built on, and both click listeners index that same list by position.
 */
package com.talrivex.magnifier.activity.optional;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.adapter.FuturesOptionalAdapter;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.model.account.FuturesSection;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.ProductKinds;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.ClickGuard;
import unnamed.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import unnamed.ProductQueryRequest;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

public class NewOptionalMarketActivity extends BaseActivity {

    TitleBar titleBar;
    RecyclerView recyclerView;
    FuturesOptionalAdapter adapter;
    /**
     * The adapter is constructed on this very list, so it must be cleared and refilled in place,
     * never reassigned, for notifyDataSetChanged to show new rows.
     */
    List<FuturesSection> sections;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_new_optional_market);

    }


    @Override
    public void initViews(int LayoutResID) {
        super.initViews(LayoutResID);

        titleBar = (TitleBar) findViewById(R.id.title);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        titleBar.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed(View v) {
                finish();
            }
        });
        // Created before any request, so showSections always has a list to fill.
        sections = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadProductKinds();
    }

    /**
     * 加载商品分类
     */
    public void loadProductKinds() {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/getProductKinds"))
                .addParam("token", UserSession.getInstance().getToken())
                .setType(new TypeToken<ListResponse<ProductKinds>>() {
                }.getType())
                .setResponseListener(new Response.Listener<ListResponse<ProductKinds>>() {
                    @Override
                    public void onResponse(ListResponse<ProductKinds> response) {
                        if (response.isSuccess()) {
                            if (response.hasData()) {
                                // Only the first kind's id is used; when the reply has no data,
                                // nothing further loads and the list stays empty.
                                List<ProductKinds> data = response.getData();
                                loadProductList(data.get(0).getId());
                            }
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
                })
                .build()
                .send(getRequestTag());
    }

    /**
     * 加载商品
     */
    public void loadProductList(int productId) {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/getProductList"))
                .addParam("token", UserSession.getInstance().getToken())
                .addParam("productTypeId", productId)
                .setType(new TypeToken<ListResponse<Product>>() {
                }.getType())
                .setResponseListener(new Response.Listener<ListResponse<Product>>() {
                    @Override
                    public void onResponse(ListResponse<Product> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            List<Product> data = response.getData();
                            // This local list shadows the sections field; showSections copies its
                            // contents into the field.
                            List<FuturesSection> sections = new ArrayList<>();
                            List<FuturesSection> sectionsInternational = new ArrayList<>();
                            List<FuturesSection> sectionsInternalV = new ArrayList<>();
                            FuturesSection foreignHeader = new FuturesSection(true, "国际期货");
                            FuturesSection internalHeader = new FuturesSection(true, "国内期货");

                            // Products are sorted into two buckets by plate, and a plate other
                            // than 0 or 1 is left out of both. For example, plates 1, 0, 1 give:
                            // international header, the two plate-1 products in input order,
                            // domestic header, the plate-0 product.
                            for (Product product : data) {
                                FuturesSection section = new FuturesSection(product);
                                //0国内 1国外
                                if (product.getPlate() == 1) {
                                    sectionsInternational.add(section);
                                } else if (product.getPlate() == 0) {
                                    sectionsInternalV.add(section);
                                }
                            }
                            // Both headers are added even when their section has no products.
                            sections.add(foreignHeader);
                            sections.addAll(sectionsInternational);
                            sections.add(internalHeader);
                            sections.addAll(sectionsInternalV);
                            showSections(sections);
                            // Not cached: "product_cache_cash" is the hall's full list, not a kind's.
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
                })
                .build()
                .send(getRequestTag());
    }

    /**
     * 显示数据
     */
    private void showSections(List<FuturesSection> data) {
        // Copying into the existing list rather than replacing it keeps the adapter, which holds
        // this list, in step.
        sections.clear();
        sections.addAll(data);
        // The adapter and its listeners are set up only on the first call; later calls just
        // notify.
        if (adapter == null) {
            adapter = new FuturesOptionalAdapter(R.layout.iitem_section_futures_optional, R.layout.item_section_futures_optional_header, sections);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        // position indexes sections, the list the adapter shows. The CheckBox has
                        // already toggled when this runs, so isChecked is the new state: checked
                        // adds the product, unchecked removes it by product code.
                        case R.id.attention_status:
                            CheckBox checkBox = ((CheckBox) view);
                            if (checkBox.isChecked()) {
                                addOptional(sections.get(position).t);
                            } else {
                                deleteOptional(sections.get(position).t.getProductCode());
                            }
                            break;
                    }
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Header rows carry no product, so taps on them stop here; a tap for which
                    // ClickGuard.isFastClick returns true also stops.
                    if (sections.get(position).isHeader) {
                        return;
                    }
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    Product data = sections.get(position).t;
                    if (data == null) {
                        return;
                    }
                    // The product is queried again by code and fund type before opening. onStart
                    // shows a progress dialog that both outcomes dismiss. Only a product whose
                    // canGoQuotation is true is opened; any other gets the coming-soon alert.
                    new ProductQueryRequest().setCallback(new ProductQueryRequest.ProductQueryCallback() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(Product product) {
                            dismissProgressDialog();
                            if (product.canGoQuotation()) {
                                navigateToProduct(product);
                            } else {
                                showAlertDialog(R.string.hall_coming_soon);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            dismissProgressDialog();
                            ToastUtils.showToast(errorMessage);
                        }
                    }).query(data.getProductCode(), data.getFundType(), getRequestTag());
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 删除自选商品
     */
    public void deleteOptional(final String productCode) {
        // On success each comma-separated code is unmarked in the adapter; the checkbox passes a
        // single code, so that is one pass. This request is sent without the page's request tag,
        // unlike the two loads.
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/deleteAttention"))
                .addParam("productCode", productCode)
                .addParam("token", UserSession.getInstance().getToken())
                .setType(new TypeToken<ApiCallback>() {
                }.getType())
                .setResponseListener(new Response.Listener<ApiCallback>() {
                    @Override
                    public void onResponse(ApiCallback response) {
                        if (response.isSuccess()) {
                            ToastUtils.showToast("删除自选成功");

                            String[] codes = productCode.split(",");
                            for (String code : codes) {
                                adapter.removeAttention(code);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler(false))
                .build()
                .send();
    }


    /**
     * On success the product is marked in the adapter and the rows are redrawn. The string
     * "refresh" is posted to the default EventBus, reaching any subscriber that takes String
     * events.
     */
    private void addOptional(final Product product) {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/addAttention"))
                .addParam("productCode", product.getProductCode())
                .addParam("token", UserSession.getInstance().getToken())
                .setType(new TypeToken<ApiCallback>() {
                }.getType())
                .setResponseListener(new Response.Listener<ApiCallback>() {
                    @Override
                    public void onResponse(ApiCallback response) {
                        if (response.isSuccess()) {
                            adapter.addAttention(product);
                            ToastUtils.showToast("添加自选成功");
                            EventBus.getDefault().post("refresh");
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler(false))
                .build()
                .send();
    }


    /**
     * Opening goes through MainActivity.start with 0 and the chosen product.
     */
    private void navigateToProduct(Product product) {
        openMain(product);
    }

    private void openMain(Product topProduct) {
        MainActivity.start(this, 0, topProduct);
    }
}
