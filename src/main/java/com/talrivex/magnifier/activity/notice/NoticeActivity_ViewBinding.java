/*
 * Binds NoticeActivity's four annotated fields to views found in source by id, failing on any
 * missing id or wrong type. unbind nulls those fields and the target, and throws if called a
 * second time.
 */
package com.talrivex.magnifier.activity.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.widget.TitleBar;

import butterknife.internal.Utils;

public class NoticeActivity_ViewBinding<T extends NoticeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType both looks up and casts, so a view of another class with this id
    // fails here rather than later.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.platformNoticeParent = Utils.findRequiredViewAsType(source, R.id.platform_notice_parent, "field 'platformNoticeParent'", LinearLayout.class);
    target.platformNotice = Utils.findRequiredViewAsType(source, R.id.platform_notice, "field 'platformNotice'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.textView3 = null;
    target.platformNoticeParent = null;
    target.platformNotice = null;

    this.target = null;
  }
}
