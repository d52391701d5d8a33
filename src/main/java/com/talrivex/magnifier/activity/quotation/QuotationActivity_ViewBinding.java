/*
 * Connects the @BindView fields and the onViewClicked handler of QuotationActivity to its layout.
 * The constructor looks up each view in source and stores it in the activity's package-visible
 * fields. For the four clickable views it also keeps its own reference and installs a listener
 * that forwards to onViewClicked. unbind reverses all of this once, nulling the fields, removing
 * the listeners and dropping the target.
 */
package com.talrivex.magnifier.activity.quotation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuotationActivity_ViewBinding<T extends QuotationActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call to unbind is detected.
   */
  protected T target;

  /**
   * Held apart from the target's fields so that unbind can still clear the listeners after nulling
   * those fields.
   */
  private View firmPositionView;

  private View firmTransactionView;

  private View backView;

  private View gameRulesView;

  @UiThread
  public QuotationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The findRequired calls throw an exception quoting the field description when the id is
    // missing from source. The type-checked variants also verify the view's class, so a layout
    // mismatch fails at bind time rather than at first use.
    target.positionTv1 = Utils.findRequiredViewAsType(source, R.id.position_tv1, "field 'positionTv1'", TextView.class);
    target.positionLine1 = Utils.findRequiredView(source, R.id.position_line1, "field 'positionLine1'");
    View view;
    view = Utils.findRequiredView(source, R.id.firm_position, "field 'firmPosition' and method 'onViewClicked'");
    target.firmPosition = Utils.castView(view, R.id.firm_position, "field 'firmPosition'", RelativeLayout.class);
    firmPositionView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs. All four
    // clickable views route to the same onViewClicked, which then dispatches by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.transactionTv2 = Utils.findRequiredViewAsType(source, R.id.transaction_tv2, "field 'transactionTv2'", TextView.class);
    target.transactionLine2 = Utils.findRequiredView(source, R.id.transaction_line2, "field 'transactionLine2'");
    view = Utils.findRequiredView(source, R.id.firm_transaction, "field 'firmTransaction' and method 'onViewClicked'");
    target.firmTransaction = Utils.castView(view, R.id.firm_transaction, "field 'firmTransaction'", RelativeLayout.class);
    firmTransactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.quotationView = Utils.findRequiredViewAsType(source, R.id.quotation_view, "field 'quotationView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.titie_qback, "field 'titieQback' and method 'onViewClicked'");
    target.titieQback = Utils.castView(view, R.id.titie_qback, "field 'titieQback'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_rules, "field 'gameRules' and method 'onViewClicked'");
    target.gameRules = Utils.castView(view, R.id.game_rules, "field 'gameRules'", ImageView.class);
    gameRulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws IllegalStateException instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.positionTv1 = null;
    target.positionLine1 = null;
    target.firmPosition = null;
    target.transactionTv2 = null;
    target.transactionLine2 = null;
    target.firmTransaction = null;
    target.quotationView = null;
    target.titieQback = null;
    target.gameRules = null;
    target.titleBar = null;

    // Removing the listeners drops the hold that the anonymous listener classes keep on the
    // activity through target.
    firmPositionView.setOnClickListener(null);
    firmPositionView = null;
    firmTransactionView.setOnClickListener(null);
    firmTransactionView = null;
    backView.setOnClickListener(null);
    backView = null;
    gameRulesView.setOnClickListener(null);
    gameRulesView = null;

    this.target = null;
  }
}
