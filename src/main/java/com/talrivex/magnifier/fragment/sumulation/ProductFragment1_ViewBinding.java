/*
 * Binds ProductFragment1's productView to the RecyclerView with id product_view inside the given
 * view, and clears that field again in unbind.
 */
package com.talrivex.magnifier.fragment.sumulation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.Utils;

public class ProductFragment1_ViewBinding<T extends ProductFragment1> implements Unbinder {
    protected T target;

    @UiThread
    public ProductFragment1_ViewBinding(T target, View source) {
        this.target = target;

        target.productView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'productView'", RecyclerView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so each binding can be unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.productView = null;

        this.target = null;
    }
}
