/*
 * Connects the fragment's view fields and tab clicks to an inflated layout, and undoes that later.
 * The constructor looks up every required view by id in the source view and writes each one into
 * the target's fields. It also puts a debouncing click listener on the three tab headers that
 * calls the target's onViewClicked. unbind nulls those fields, removes the three listeners and
 * drops the target, so it can run only once per binding.
 */
package com.talrivex.magnifier.fragment.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class INFOFragment_ViewBinding<T extends INFOFragment> implements Unbinder {
  /**
   * Doubles as the bound flag: it is null once unbind has run.
   */
  protected T target;

  /**
   * The three clickable views are kept here as well as in the target, so unbind can still remove
   * their listeners after the target fields are cleared.
   */
  private View financeBroadcastingView;

  private View financeCalendarView;

  private View financeStrategyView;

  @UiThread
  public INFOFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout; the quoted text names the
    // field or method in that error.
    target.financeLine1 = Utils.findRequiredView(source, R.id.finance_line1, "field 'financeLine1'");
    View view;
    view = Utils.findRequiredView(source, R.id.finance_broadcasting, "field 'financeBroadcasting' and method 'onViewClicked'");
    // castView also throws if the view found is not a RelativeLayout.
    target.financeBroadcasting = Utils.castView(view, R.id.finance_broadcasting, "field 'financeBroadcasting'", RelativeLayout.class);
    financeBroadcastingView = view;
    // The debouncing listener ignores further clicks until a re-enable posted on the main thread
    // has run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.financeLine2 = Utils.findRequiredView(source, R.id.finance_line2, "field 'financeLine2'");
    view = Utils.findRequiredView(source, R.id.finance_calendar, "field 'financeCalendar' and method 'onViewClicked'");
    target.financeCalendar = Utils.castView(view, R.id.finance_calendar, "field 'financeCalendar'", RelativeLayout.class);
    financeCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.financeTv1 = Utils.findRequiredViewAsType(source, R.id.finance_tv1, "field 'financeTv1'", TextView.class);
    target.financeTv2 = Utils.findRequiredViewAsType(source, R.id.finance_tv2, "field 'financeTv2'", TextView.class);
    target.financeLine3 = Utils.findRequiredView(source, R.id.finance_line3, "field 'financeLine3'");
    target.financeTv3 = Utils.findRequiredViewAsType(source, R.id.finance_tv3, "field 'financeTv3'", TextView.class);
    // The strategy header has no field on the fragment, only the click method, so it is held only
    // here.
    financeStrategyView = Utils.findRequiredView(source, R.id.finance_strategy, "method 'onViewClicked'");
    financeStrategyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layoutFragmentContainter = Utils.findRequiredViewAsType(source, R.id.layout_fragment_containter, "field 'layoutFragmentContainter'", FrameLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding fails here instead of reaching views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.financeLine1 = null;
    target.financeBroadcasting = null;
    target.financeLine2 = null;
    target.financeCalendar = null;
    target.financeTv1 = null;
    target.financeTv2 = null;
    target.financeLine3 = null;
    target.financeTv3 = null;
    target.layoutFragmentContainter = null;
    target.titleBar = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the click
    // callbacks.
    financeBroadcastingView.setOnClickListener(null);
    financeBroadcastingView = null;
    financeCalendarView.setOnClickListener(null);
    financeCalendarView = null;
    financeStrategyView.setOnClickListener(null);
    financeStrategyView = null;

    this.target = null;
  }
}
