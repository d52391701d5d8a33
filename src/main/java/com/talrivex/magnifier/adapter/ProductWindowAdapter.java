/*
 * Binds a sectioned list of futures products in which both headers and items are FuturesSection
 * entries. The base class calls convertHead for header rows and convert for item rows. Both cast
 * to FuturesSection, so the data list must hold only that type. Headers show the section title,
 * and items show the product name styled by whether the entry is checked.
 */
package com.talrivex.magnifier.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.account.FuturesSection;

import java.util.List;

/**
 * 期货品种
 */

public class ProductWindowAdapter extends BaseSectionQuickAdapter {
    public ProductWindowAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void bindHeader(BaseViewHolder helper, FuturesSection item) {
        helper.setText(R.id.product_title, item.header);
    }

    protected void bindItem(BaseViewHolder helper, FuturesSection item) {
        // Checked items get white text on the open background, others get color3 text on the
        // closed one. Both branches set text, colour and background, so recycled rows carry
        // nothing over.
        if (item.isChecked()) {
            helper.setText(R.id.product_name, item.t.getProductName())
                    .setTextColor(R.id.product_name, mContext.getResources().getColor(R.color.white1))
                    .setBackgroundRes(R.id.product_name, R.drawable.btn_linghtning_open);
        } else {
            helper.setText(R.id.product_name, item.t.getProductName())
                    .setTextColor(R.id.product_name, mContext.getResources().getColor(R.color.color3))
                    .setBackgroundRes(R.id.product_name, R.drawable.btn_linghtning_close);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (FuturesSection)item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (FuturesSection)item);
    }
}
