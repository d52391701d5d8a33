/*
 * Binds the optional product_view RecyclerView into ProductFragment's productView field and clears
 * it on unbind. A second unbind throws IllegalStateException because target has already been set
 * to null.
 */
package com.talrivex.magnifier.fragment.sumulation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.Utils;

public class ProductFragment_ViewBinding<T extends ProductFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProductFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Optional lookup, so a layout without this id gives a null field rather than an error.
        target.productView = Utils.findOptionalViewAsType(source, R.id.product_view, "field 'productView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.productView = null;

        this.target = null;
    }
}
