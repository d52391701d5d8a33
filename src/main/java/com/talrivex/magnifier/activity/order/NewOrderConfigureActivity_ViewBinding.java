/*
 * Wires a NewOrderConfigureActivity to its layout. The constructor looks up every required view in
 * source by id, checks its type and stores it in the activity's fields. It gives six of them (the
 * four prompts, recharge and comfirm) a click listener that forwards to target.onViewClicked.
 * Those six views are also kept in this object's own fields so unbind can detach their listeners
 * later. The binding is built once after the activity's layout is in place and unbound once; a
 * second unbind throws.
 */
package com.talrivex.magnifier.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * T may be NewOrderConfigureActivity or any subclass of it; every field written below must exist
 * on that type.
 */
public class NewOrderConfigureActivity_ViewBinding<T extends NewOrderConfigureActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null target is what marks the binding as already cleared.
   */
  protected T target;

  /**
   * This and the five View fields below are kept only so unbind can remove the click listeners set
   * in the constructor.
   */
  private View viewTriggerPrompt;

  private View viewTriggerLossPrompt;

  private View viewPerformanceBondPrompt;

  private View viewTradeCostPrompt;

  private View viewRecharge;

  private View viewComfirm;

  /**
   * Runs on the UI thread. Each findRequired call throws IllegalStateException, quoting its
   * description string, when the id is absent from source. The cast variants also throw when the
   * view has a different type, so a missing or retyped view fails here rather than later with a
   * NullPointerException.
   */
  @UiThread
  public NewOrderConfigureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each of the six clickable views: it holds the untyped view so the same object can
    // be cast into the field, stored for unbind and given the listener.
    View view;
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.productCode = Utils.findRequiredViewAsType(source, R.id.product_code, "field 'productCode'", TextView.class);
    target.lastPrice = Utils.findRequiredViewAsType(source, R.id.last_price, "field 'lastPrice'", TextView.class);
    target.productTime = Utils.findRequiredViewAsType(source, R.id.product_time, "field 'productTime'", TextView.class);
    target.transactionCount = Utils.findRequiredViewAsType(source, R.id.transaction_count, "field 'transactionCount'", RecyclerView.class);
    // Looked up and cast in two steps because the untyped view is needed again for the click
    // listener; the description names both the field and the method since both depend on this id.
    view = Utils.findRequiredView(source, R.id.trigger_prompt, "field 'triggerPrompt' and method 'onViewClicked'");
    target.triggerPrompt = Utils.castView(view, R.id.trigger_prompt, "field 'triggerPrompt'", TextView.class);
    viewTriggerPrompt = view;
    // target is final so the anonymous listener can capture it; every click goes through
    // DebouncingOnClickListener.doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener shares one enabled flag across all its instances. After a click
      // on any of these six views, further clicks are dropped until the main thread runs the
      // re-enable step it posts.
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.triggerCount = Utils.findRequiredViewAsType(source, R.id.trigger_count, "field 'triggerCount'", TextView.class);
    target.triggerChoose = Utils.findRequiredViewAsType(source, R.id.trigger_choose, "field 'triggerChoose'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.trigger_loss_prompt, "field 'triggerLossPrompt' and method 'onViewClicked'");
    target.triggerLossPrompt = Utils.castView(view, R.id.trigger_loss_prompt, "field 'triggerLossPrompt'", TextView.class);
    viewTriggerLossPrompt = view;
    // Same forwarding as above; onViewClicked receives the clicked view, so it has to tell the six
    // sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.triggerLossCount = Utils.findRequiredViewAsType(source, R.id.trigger_loss_count, "field 'triggerLossCount'", TextView.class);
    target.triggerLossChoose = Utils.findRequiredViewAsType(source, R.id.trigger_loss_choose, "field 'triggerLossChoose'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.performance_bond_prompt, "field 'performanceBondPrompt' and method 'onViewClicked'");
    target.performanceBondPrompt = Utils.castView(view, R.id.performance_bond_prompt, "field 'performanceBondPrompt'", TextView.class);
    viewPerformanceBondPrompt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.performanceBondCount = Utils.findRequiredViewAsType(source, R.id.performance_bond_count, "field 'performanceBondCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trade_cost_prompt, "field 'tradeCostPrompt' and method 'onViewClicked'");
    target.tradeCostPrompt = Utils.castView(view, R.id.trade_cost_prompt, "field 'tradeCostPrompt'", TextView.class);
    viewTradeCostPrompt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tradeCostCount = Utils.findRequiredViewAsType(source, R.id.trade_cost_count, "field 'tradeCostCount'", TextView.class);
    target.redBalanceTv = Utils.findRequiredViewAsType(source, R.id.red_balance_tv, "field 'redBalanceTv'", TextView.class);
    target.redBalanceCount = Utils.findRequiredViewAsType(source, R.id.red_balance_count, "field 'redBalanceCount'", TextView.class);
    target.switchOnOff = Utils.findRequiredViewAsType(source, R.id.switch_on_off, "field 'switchOnOff'", Switch.class);
    target.currentRateCount = Utils.findRequiredViewAsType(source, R.id.current_rate_count, "field 'currentRateCount'", TextView.class);
    target.currentBalanceTv = Utils.findRequiredViewAsType(source, R.id.current_balance_tv, "field 'currentBalanceTv'", TextView.class);
    target.currentBalance = Utils.findRequiredViewAsType(source, R.id.current_balance, "field 'currentBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recharge, "field 'recharge' and method 'onViewClicked'");
    target.recharge = Utils.castView(view, R.id.recharge, "field 'recharge'", TextView.class);
    viewRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.totalPayTv = Utils.findRequiredViewAsType(source, R.id.total_pay_tv, "field 'totalPayTv'", TextView.class);
    target.totalPay = Utils.findRequiredViewAsType(source, R.id.total_pay, "field 'totalPay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comfirm, "field 'comfirm' and method 'onViewClicked'");
    target.comfirm = Utils.castView(view, R.id.comfirm, "field 'comfirm'", TextView.class);
    viewComfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // rateLine and redLine are bound as plain View, with no type check.
    target.rateLine = Utils.findRequiredView(source, R.id.rate_line, "field 'rateLine'");
    target.currentRate = Utils.findRequiredViewAsType(source, R.id.current_rate, "field 'currentRate'", RelativeLayout.class);
    target.jumpPrice = Utils.findRequiredViewAsType(source, R.id.jump_price, "field 'jumpPrice'", TextView.class);
    target.redLine = Utils.findRequiredView(source, R.id.red_balance_line, "field 'redLine'");
    target.redRv = Utils.findRequiredViewAsType(source, R.id.red_balance_rv, "field 'redRv'", RelativeLayout.class);
    target.redBalanceDesc = Utils.findRequiredViewAsType(source, R.id.red_balance_desc, "field 'redBalanceDesc'", TextView.class);
    target.redPrompt = Utils.findRequiredViewAsType(source, R.id.red_prompt, "field 'redPrompt'", TextView.class);
  }

  /**
   * Overrides must call this one, as CallSuper requires. It nulls every bound field of target,
   * then detaches and drops the six listener views, and finally clears target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity holds no references to its bound views; code reading these fields
    // after unbind sees null.
    target.productName = null;
    target.productCode = null;
    target.lastPrice = null;
    target.productTime = null;
    target.transactionCount = null;
    target.triggerPrompt = null;
    target.triggerCount = null;
    target.triggerChoose = null;
    target.triggerLossPrompt = null;
    target.triggerLossCount = null;
    target.triggerLossChoose = null;
    target.performanceBondPrompt = null;
    target.performanceBondCount = null;
    target.tradeCostPrompt = null;
    target.tradeCostCount = null;
    target.redBalanceTv = null;
    target.redBalanceCount = null;
    target.switchOnOff = null;
    target.currentRateCount = null;
    target.currentBalanceTv = null;
    target.currentBalance = null;
    target.recharge = null;
    target.totalPayTv = null;
    target.totalPay = null;
    target.comfirm = null;
    target.rateLine = null;
    target.currentRate = null;
    target.jumpPrice = null;
    target.redLine = null;
    target.redRv = null;
    target.redBalanceDesc = null;
    target.redPrompt = null;

    // Removing the listeners breaks the path from each view back to target through the reference
    // the anonymous listener captured.
    viewTriggerPrompt.setOnClickListener(null);
    viewTriggerPrompt = null;
    viewTriggerLossPrompt.setOnClickListener(null);
    viewTriggerLossPrompt = null;
    viewPerformanceBondPrompt.setOnClickListener(null);
    viewPerformanceBondPrompt = null;
    viewTradeCostPrompt.setOnClickListener(null);
    viewTradeCostPrompt = null;
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
    viewComfirm.setOnClickListener(null);
    viewComfirm = null;

    // Set last; from here on another call to unbind throws.
    this.target = null;
  }
}
