/*
 * Lets the user edit the watch list. It loads the watched products into a checkbox list, keeps
 * each row's checked state on its OptionalProduct, and deletes all checked products in one
 * request. The delete button shows the checked count. The select-all button flips between
 * selecting and clearing every row, with allSelected recording which label is showing. A checkbox
 * change, a row tap or a select-all tap each end with both button labels recomputed from the data.
 */
package com.talrivex.magnifier.activity.optional;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.product.OptionalProduct;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.Iterator;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.BaseListAdapter;
import unnamed.ErrorHandler;
import unnamed.ListUtils;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * @class OptionalEditActivity
 * 修改自选
 */

public class OptionalEditActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private OptionalProductAdapter adapter;
    /**
     * True while the select-all label reads all_no_sel; updateSelectAllButton sets it and the
     * select-all click flips it.
     */
    private boolean allSelected;
    private TextView deleteButton;
    private TextView allButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_optional_edit);
        // The list request starts after the views exist, since its response writes into adapter.
        loadOptionalList();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        TitleBar title = ((TitleBar) this.findViewById(R.id.title));
        title.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed(View v) {
                OptionalEditActivity.this.finish();
            }
        });
        TitleBar titleBar = (TitleBar) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.optional_list);
        titleBar.setBackButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleBar.setLeftTextColor(R.color.pure_white);
        // The adapter starts with no items; setData fills it when the list arrives.
        adapter = new OptionalProductAdapter(this, null);
        listView.setAdapter(adapter);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        allButton = (TextView) findViewById(R.id.btn_all);
        allButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }


    /**
     * 加载自选列表
     */
    public void loadOptionalList() {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/getAttentionProductList"))
                .addParam("token", UserSession.getInstance().getToken())
                .setType(new TypeToken<ListResponse<OptionalProduct>>() {
                }.getType())
                .setResponseListener(new Response.Listener<ListResponse<OptionalProduct>>() {
                    @Override
                    public void onResponse(ListResponse<OptionalProduct> response) {
                        // Only a successful reply with data reaches the list; otherwise the
                        // adapter is left as it is.
                        if (response.isSuccess()) {
                            if (response.hasData()) {
                                showOptionals(response.getData());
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
     * 显示
     */
    private void showOptionals(List<OptionalProduct> data) {
        // An empty list is ignored, so rows already shown are kept.
        if (ListUtils.isNotEmpty(data)) {
            adapter.setData(data);

        }
    }


    /**
     * 删除自选
     */
    public void deleteOptional(final String productCode) {
        // productCode is the comma-joined list built in onClick, e.g. "A,B". After success it is
        // split back, and each code's rows are removed from the adapter's own list through an
        // iterator, which allows removal during the walk. Both buttons are then recomputed from
        // the remaining rows.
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
                                Iterator<OptionalProduct> iterator = adapter.getData().iterator();
                                while (iterator.hasNext()) {
                                    OptionalProduct next = iterator.next();
                                    if (code.equals(next.getProductCode())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            updateSelectAllButton();
                            updateDeleteButton();
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler(false))
                .build()
                .send();
    }

    class OptionalProductAdapter extends BaseListAdapter<OptionalProduct> {

        public OptionalProductAdapter(Context context, List<OptionalProduct> data) {
            super(context, data);
        }

        /**
         * The list is stored by reference, so the removals in deleteOptional and the checked flags
         * act on the same list the response delivered.
         */
        public void setData(List<OptionalProduct> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder = null;
            // A new row inflates the layout and its holder tags itself onto it; a recycled row
            // gets its holder back from the tag.
            if (convertView == null) {
                convertView = inflate(R.layout.listitem2_optional_edit, parent);
                holder = new ProductViewHolder(convertView);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            bindView(holder, position);

            final ProductViewHolder rowHolder = holder;
            // Tapping anywhere on the row toggles its checkbox, which runs the checked listener
            // set in bindView.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowHolder.checkBox.setChecked(!rowHolder.checkBox.isChecked());
                }
            });
            return convertView;
        }

        private void bindView(ProductViewHolder holder, final int position) {
            OptionalProduct product = (OptionalProduct) getItem(position);
            holder.nameView.setText(product.getProductName());
            holder.codeView.setText(product.getProductCode());
            // The listener is replaced before setChecked, so on a recycled row setting the state
            // cannot fire the previous row's listener and write into that row's product. The new
            // listener then writes the same value back and refreshes both buttons.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((OptionalProduct) getItem(position)).setChecked(isChecked);
                    updateDeleteButton();
                    updateSelectAllButton();
                }
            });
            holder.checkBox.setChecked(product.isChecked());
        }
    }

    class ProductViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView codeView;

        private ProductViewHolder(View view) {
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.codeView = (TextView) view.findViewById(R.id.tv_code);
            view.setTag(this);
        }
    }

    /**
     * 更新删除
     */
    private void updateDeleteButton() {
        if (adapter.getData() != null) {
            String text = getString(R.string.delete);
            int textColor = ContextCompat.getColor(this, R.color.gray_main2);
            int count = 0;
            // Counts checked products. With 2 checked, the label becomes the delete text followed
            // by （2） in red; with none, it is the plain text in gray.
            for (OptionalProduct product : adapter.getData()) {
                if (product.isChecked()) {
                    count++;
                }
            }
            if (count > 0) {
                text += "（" + count + "）";
                textColor = ContextCompat.getColor(this, R.color.red_main1);
            }
            deleteButton.setTextColor(textColor);
            deleteButton.setText(text);
        }
    }

    private void updateSelectAllButton() {

        // Each checked item sets allSelected true, and the first unchecked one sets it false and
        // stops, so the flag ends true only when every item is checked. With an empty list the
        // loop never runs and the previous value is kept.
        for (OptionalProduct product : adapter.getData()) {
            if (!product.isChecked()) {
                allSelected = false;
                break;
            }
            allSelected = true;
        }
        allButton.setText(allSelected ? R.string.all_no_sel : R.string.all_sel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                if (adapter.getData() != null) {
                    // Checked codes are joined with commas: A and B give "A,B," and the trailing
                    // comma is cut to leave "A,B". With nothing checked, no request is sent.
                    StringBuilder sb = new StringBuilder();
                    for (OptionalProduct product : adapter.getData()) {
                        if (product.isChecked()) {
                            sb.append(product.getProductCode()).append(",");
                        }
                    }
                    if (sb.length() == 0) {
                        return;
                    }
                    sb.delete(sb.length() - 1, sb.length());
                    deleteOptional(sb.toString());
                }
                return;

            case R.id.btn_all:
                if (ListUtils.isEmpty(adapter.getData())) {
                    ToastUtils.showToast(R.string.no_product);
                    return;
                }
                // Items are changed directly, not through the checkboxes, so notifyDataSetChanged
                // is needed to redraw them, and the label is set from the flipped flag instead of
                // by updateSelectAllButton.
                if (allSelected) {
                    for (OptionalProduct product : adapter.getData()) {
                        product.setChecked(false);
                    }
                } else {
                    for (OptionalProduct product : adapter.getData()) {
                        product.setChecked(true);
                    }
                }
                allSelected = !allSelected;
                allButton.setText(allSelected ? R.string.all_no_sel : R.string.all_sel);
                adapter.notifyDataSetChanged();
                updateDeleteButton();
                return;
        }
    }
}
