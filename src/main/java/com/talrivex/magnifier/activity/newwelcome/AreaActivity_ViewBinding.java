/*
 * Wires six clickable views of an AreaActivity layout to the activity. Four of them are also
 * stored in the activity's TextView fields, and every one forwards its clicks to the same
 * target.onViewClicked, which has to tell them apart by view id. The constructor is the only
 * binding step. unbind reverses it once: it clears the activity fields, detaches each listener and
 * drops the target, and a second call throws.
 */
package com.talrivex.magnifier.activity.newwelcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AreaActivity_ViewBinding<T extends AreaActivity> implements Unbinder {
  protected T target;

  /**
   * Each view is kept here, not only in the activity, so that unbind can detach its listener;
   * go_check_in and go_recharge have no activity field and are reachable only through these.
   */
  private View viewGoRegister;

  private View viewGoVerify;

  private View viewGoInFund;

  private View viewGoTrade;

  private View viewGoCheckIn;

  private View viewGoRecharge;

  @UiThread
  public AreaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is missing from source, so a
    // layout lacking any of these six ids stops binding at that lookup.
    view = Utils.findRequiredView(source, R.id.go_register, "field 'goRegister' and method 'onViewClicked'");
    target.goRegister = Utils.castView(view, R.id.go_register, "field 'goRegister'", TextView.class);
    viewGoRegister = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so one tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_verify, "field 'goVerify' and method 'onViewClicked'");
    target.goVerify = Utils.castView(view, R.id.go_verify, "field 'goVerify'", TextView.class);
    viewGoVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_in_fund, "field 'goInfund' and method 'onViewClicked'");
    target.goInfund = Utils.castView(view, R.id.go_in_fund, "field 'goInfund'", TextView.class);
    viewGoInFund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The view with id go_try_comfir is the one stored as goTrade.
    view = Utils.findRequiredView(source, R.id.go_try_comfir, "field 'goTrade' and method 'onViewClicked'");
    target.goTrade = Utils.castView(view, R.id.go_try_comfir, "field 'goTrade'", TextView.class);
    viewGoTrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for clicks only; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.go_check_in, "method 'onViewClicked'");
    viewGoCheckIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_recharge, "method 'onViewClicked'");
    viewGoRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goRegister = null;
    target.goVerify = null;
    target.goInfund = null;
    target.goTrade = null;

    // Detaching matters because each anonymous listener captures target; left attached, the views
    // would keep the activity reachable.
    viewGoRegister.setOnClickListener(null);
    viewGoRegister = null;
    viewGoVerify.setOnClickListener(null);
    viewGoVerify = null;
    viewGoInFund.setOnClickListener(null);
    viewGoInFund = null;
    viewGoTrade.setOnClickListener(null);
    viewGoTrade = null;
    viewGoCheckIn.setOnClickListener(null);
    viewGoCheckIn = null;
    viewGoRecharge.setOnClickListener(null);
    viewGoRecharge = null;

    this.target = null;
  }
}
