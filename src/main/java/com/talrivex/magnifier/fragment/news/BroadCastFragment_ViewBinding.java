/*
 * Binds BroadCastFragment's two view fields. The constructor looks up the RecyclerView and the
 * EasyRefreshLayout in the inflated view by id and type, and unbind sets both fields back to null.
 * target is cleared last, so a second unbind throws.
 */
package com.talrivex.magnifier.fragment.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.ajguan.library.EasyRefreshLayout;
import com.talrivex.magnifier.R;

import butterknife.internal.Utils;

public class BroadCastFragment_ViewBinding<T extends BroadCastFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BroadCastFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks the id or the view has another type.
    target.newsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'newsContent'", RecyclerView.class);
    target.easyrefreshLayout = Utils.findRequiredViewAsType(source, R.id.easyrefresh_layout, "field 'easyrefreshLayout'", EasyRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newsContent = null;
    target.easyrefreshLayout = null;

    this.target = null;
  }
}
