/*
 * Binds CalenarFragment's three view fields. The constructor finds the day grid, the entry list
 * and the month label in the inflated view by id and checks their types, and unbind sets all three
 * back to null. target is cleared last, so a second call to unbind throws instead of doing
 * nothing.
 */
package com.talrivex.magnifier.fragment.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.Utils;

public class CalenarFragment_ViewBinding<T extends CalenarFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CalenarFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type.
    target.headCalendar = Utils.findRequiredViewAsType(source, R.id.head_calendar, "field 'headCalendar'", RecyclerView.class);
    target.calendarContent = Utils.findRequiredViewAsType(source, R.id.calendar_content, "field 'calendarContent'", RecyclerView.class);
    target.calendarMonth = Utils.findRequiredViewAsType(source, R.id.calendar_month, "field 'calendarMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headCalendar = null;
    target.calendarContent = null;
    target.calendarMonth = null;

    this.target = null;
  }
}
