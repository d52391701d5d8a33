/*
 * Adapts the quote fragment for use in a pager of tabs. newInstance puts the product into the
 * arguments, and the container reports page switches through onPageChanged.
 */
package com.talrivex.magnifier.fragment.quotation;

import android.os.Bundle;

import com.talrivex.magnifier.model.newmodel.Product;

/**
 * The quote page of one product inside a tab container; page 100 means the container is shown.
 */
public class QuotationMainFragment extends QuotationFragment {

    public static QuotationMainFragment newInstance(Product product) {
        QuotationMainFragment fragment = new QuotationMainFragment();
        Bundle args = new Bundle();
        // The whole Serializable Product is stored under this key, not just its code string.
        args.putSerializable("productCode", product);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: onPageChanged(100) calls onHiddenChanged(false), while onPageChanged(3) calls
     * onHiddenChanged(true).
     */
    public void onPageChanged(int page) {
        onHiddenChanged(page != 100);
    }
}
