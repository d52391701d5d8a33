/*
 * ButterKnife binding for the flow list's ViewHolder. The constructor looks up four TextViews in
 * the item view by id and assigns them directly to the holder's fields, and unbind sets those
 * fields back to null.
 */
package com.talrivex.magnifier.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.Utils;

public class OrderFlowRecordFragment$ViewHolder_ViewBinding<T extends OrderFlowRecordFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderFlowRecordFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // field name is used only in that error message.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvMarker = Utils.findRequiredViewAsType(source, R.id.tv_marker, "field 'tvMarker'", TextView.class);
    target.isVisiableRed = Utils.findRequiredViewAsType(source, R.id.is_visiable_red, "field 'isVisiableRed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAmount = null;
    target.tvTime = null;
    target.tvMarker = null;
    target.isVisiableRed = null;

    this.target = null;
  }
}
