/*
 * Copies views out of a source layout into fields of an OrderEditFrgment and sends clicks on five
 * of them to the target's onViewClicked; unbind undoes both steps. The constructor looks up every
 * view by id and fails at once if a required view is missing or has the wrong type. It keeps the
 * clickable views in its own fields so that unbind can detach their listeners later. unbind clears
 * the target's view fields, removes the listeners and then drops the target, so a second unbind
 * call throws.
 */
package com.talrivex.magnifier.fragment.position;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderEditFrgment_ViewBinding<T extends OrderEditFrgment> implements Unbinder {
  /**
   * Stays set from construction until unbind; unbind treats null here as "already cleared".
   */
  protected T target;

  /**
   * Holds the same object as target.triggerPrompt, but unbind uses this copy so it can remove the
   * listener after the target fields are nulled. The other four view fields below work the same
   * way.
   */
  private View viewTriggerPrompt;

  private View viewTriggerLossPrompt;

  private View viewPerformanceBondPrompt;

  private View viewTradeCostPrompt;

  private View viewOrderEditCommit;

  @UiThread
  public OrderEditFrgment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable, reused for each view that needs both a target field and a click listener.
    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not a TextView,
    // and the quoted description names the field in that error.
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.productCode = Utils.findRequiredViewAsType(source, R.id.product_code, "field 'productCode'", TextView.class);
    target.lastPrice = Utils.findRequiredViewAsType(source, R.id.last_price, "field 'lastPrice'", TextView.class);
    target.productTime = Utils.findRequiredViewAsType(source, R.id.product_time, "field 'productTime'", TextView.class);
    target.jumpPrice = Utils.findRequiredViewAsType(source, R.id.jump_price, "field 'jumpPrice'", TextView.class);
    // Looking the view up and casting it in two steps keeps one reference, which is both stored in
    // the field and given the listener. The description names the field and the method so that a
    // failure points at either.
    view = Utils.findRequiredView(source, R.id.trigger_prompt, "field 'triggerPrompt' and method 'onViewClicked'");
    target.triggerPrompt = Utils.castView(view, R.id.trigger_prompt, "field 'triggerPrompt'", TextView.class);
    viewTriggerPrompt = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so onViewClicked is
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        // All five listeners call the same handler, so onViewClicked has to tell the views apart
        // by the source view it receives.
        target.onViewClicked(source);
      }
    });
    target.triggerCount = Utils.findRequiredViewAsType(source, R.id.trigger_count, "field 'triggerCount'", EditText.class);
    target.orderEditProfit = Utils.findRequiredViewAsType(source, R.id.order_edit_profit, "field 'orderEditProfit'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.trigger_loss_prompt, "field 'triggerLossPrompt' and method 'onViewClicked'");
    target.triggerLossPrompt = Utils.castView(view, R.id.trigger_loss_prompt, "field 'triggerLossPrompt'", TextView.class);
    viewTriggerLossPrompt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.triggerLossCount = Utils.findRequiredViewAsType(source, R.id.trigger_loss_count, "field 'triggerLossCount'", EditText.class);
    target.orderEditLoss = Utils.findRequiredViewAsType(source, R.id.order_edit_loss, "field 'orderEditLoss'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.performance_bond_prompt, "field 'performanceBondPrompt' and method 'onViewClicked'");
    target.performanceBondPrompt = Utils.castView(view, R.id.performance_bond_prompt, "field 'performanceBondPrompt'", TextView.class);
    viewPerformanceBondPrompt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.performanceBondCount = Utils.findRequiredViewAsType(source, R.id.performance_bond_count, "field 'performanceBondCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trade_cost_prompt, "field 'tradeCostPrompt' and method 'onViewClicked'");
    target.tradeCostPrompt = Utils.castView(view, R.id.trade_cost_prompt, "field 'tradeCostPrompt'", TextView.class);
    viewTradeCostPrompt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.tradeCostCount = Utils.findRequiredViewAsType(source, R.id.trade_cost_count, "field 'tradeCostCount'", TextView.class);
    target.redBalanceTv = Utils.findRequiredViewAsType(source, R.id.red_balance_tv, "field 'redBalanceTv'", TextView.class);
    target.redBalanceCount = Utils.findRequiredViewAsType(source, R.id.red_balance_count, "field 'redBalanceCount'", TextView.class);
    target.switchOnOff = Utils.findRequiredViewAsType(source, R.id.switch_on_off, "field 'switchOnOff'", Switch.class);
    // rateLine is declared as a plain View, so findRequiredView is used with no cast.
    target.rateLine = Utils.findRequiredView(source, R.id.rate_line, "field 'rateLine'");
    target.currentRateCount = Utils.findRequiredViewAsType(source, R.id.current_rate_count, "field 'currentRateCount'", TextView.class);
    target.currentRate = Utils.findRequiredViewAsType(source, R.id.current_rate, "field 'currentRate'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.order_edit_commit, "field 'orderEditCommit' and method 'onViewClicked'");
    target.orderEditCommit = Utils.castView(view, R.id.order_edit_commit, "field 'orderEditCommit'", TextView.class);
    viewOrderEditCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.orderHandCount = Utils.findRequiredViewAsType(source, R.id.order_handcount, "field 'orderHandCount'", TextView.class);
    target.orderEditLayout = Utils.findRequiredViewAsType(source, R.id.order_edit_layout, "field 'orderEditLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, or against unbind after a failed construction has left
    // target unset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be reclaimed while the target object lives on.
    target.productName = null;
    target.productCode = null;
    target.lastPrice = null;
    target.productTime = null;
    target.jumpPrice = null;
    target.triggerPrompt = null;
    target.triggerCount = null;
    target.orderEditProfit = null;
    target.triggerLossPrompt = null;
    target.triggerLossCount = null;
    target.orderEditLoss = null;
    target.performanceBondPrompt = null;
    target.performanceBondCount = null;
    target.tradeCostPrompt = null;
    target.tradeCostCount = null;
    target.redBalanceTv = null;
    target.redBalanceCount = null;
    target.switchOnOff = null;
    target.rateLine = null;
    target.currentRateCount = null;
    target.currentRate = null;
    target.orderEditCommit = null;
    target.orderHandCount = null;
    target.orderEditLayout = null;

    // Removing each listener breaks the link from the view back to the target, which the anonymous
    // listener captures. This step depends on the constructor having set all five view fields.
    viewTriggerPrompt.setOnClickListener(null);
    viewTriggerPrompt = null;
    viewTriggerLossPrompt.setOnClickListener(null);
    viewTriggerLossPrompt = null;
    viewPerformanceBondPrompt.setOnClickListener(null);
    viewPerformanceBondPrompt = null;
    viewTradeCostPrompt.setOnClickListener(null);
    viewTradeCostPrompt = null;
    viewOrderEditCommit.setOnClickListener(null);
    viewOrderEditCommit = null;

    // Set last, so the guard above fires on any later call.
    this.target = null;
  }
}
