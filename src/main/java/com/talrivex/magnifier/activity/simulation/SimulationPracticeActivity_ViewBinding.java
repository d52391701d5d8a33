/*
 * Connects SimulationPracticeActivity to its layout. The constructor finds each view under source
 * by id, casts it, stores it in the activity's fields, and attaches click listeners on five views
 * that forward to onViewClicked. The lookups are required, so a missing id or a view of another
 * type throws an IllegalStateException naming the field. unbind reverses all of this by nulling
 * every field and listener, and may be called only once.
 */
package com.talrivex.magnifier.activity.simulation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.widget.TitleBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type bound lets a subclass of the activity use the same bindings.
 */
public class SimulationPracticeActivity_ViewBinding<T extends SimulationPracticeActivity> implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  protected T target;

  /**
   * The clickable views are kept apart from the activity's fields so unbind can detach their
   * listeners after nulling those fields; obtain_gold has no activity field at all.
   */
  private View productAllView;

  private View productInternationalView;

  private View productDomesticView;

  private View stockIndexView;

  private View obtainGoldView;

  @UiThread
  public SimulationPracticeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with a message built from the description string when the id is
    // absent.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.unitCn = Utils.findRequiredViewAsType(source, R.id.unit_cn, "field 'unitCn'", TextView.class);
    target.simulationMoney = Utils.findRequiredViewAsType(source, R.id.simulation_money, "field 'simulationMoney'", TextView.class);
    target.simulatedRemind = Utils.findRequiredViewAsType(source, R.id.simulated_remind, "field 'simulatedRemind'", TextView.class);
    target.simulationProduct = Utils.findRequiredViewAsType(source, R.id.simulation_product, "field 'simulationProduct'", ViewPager.class);
    target.productAllTv = Utils.findRequiredViewAsType(source, R.id.product_all_tv, "field 'productAllTv'", TextView.class);
    target.productAllLine = Utils.findRequiredView(source, R.id.product_all_line, "field 'productAllLine'");
    // The description names both the field and onViewClicked because this view serves both.
    view = Utils.findRequiredView(source, R.id.product_all, "field 'productAll' and method 'onViewClicked'");
    target.productAll = Utils.castView(view, R.id.product_all, "field 'productAll'", LinearLayout.class);
    productAllView = view;
    // DebouncingOnClickListener ignores a click that lands right after a handled one; every
    // forwarded click reaches the single handler that switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
	public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.productInternationalTv = Utils.findRequiredViewAsType(source, R.id.product_international_tv, "field 'productInternationalTv'", TextView.class);
    target.productInternationalLine = Utils.findRequiredView(source, R.id.product_international_line, "field 'productInternationalLine'");
    view = Utils.findRequiredView(source, R.id.product_international, "field 'productInternational' and method 'onViewClicked'");
    target.productInternational = Utils.castView(view, R.id.product_international, "field 'productInternational'", LinearLayout.class);
    productInternationalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
	public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.productDomesticTv = Utils.findRequiredViewAsType(source, R.id.product_domestic_tv, "field 'productDomesticTv'", TextView.class);
    target.productDomesticLine = Utils.findRequiredView(source, R.id.product_domestic_line, "field 'productDomesticLine'");
    view = Utils.findRequiredView(source, R.id.product_domestic, "field 'productDomestic' and method 'onViewClicked'");
    target.productDomestic = Utils.castView(view, R.id.product_domestic, "field 'productDomestic'", LinearLayout.class);
    productDomesticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
	public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.stockIndexTv = Utils.findRequiredViewAsType(source, R.id.stock_index_tv, "field 'stockIndexTv'", TextView.class);
    // stockIndexLine is looked up as an ImageView while the other indicators stay plain Views,
    // matching the field types in the activity.
    target.stockIndexLine = Utils.findRequiredViewAsType(source, R.id.stock_index_line, "field 'stockIndexLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.stock_index, "field 'stockIndex' and method 'onViewClicked'");
    target.stockIndex = Utils.castView(view, R.id.stock_index, "field 'stockIndex'", LinearLayout.class);
    stockIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
	public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Only a click listener is attached here; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.obtain_gold, "method 'onViewClicked'");
    obtainGoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
	public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.unitCn = null;
    target.simulationMoney = null;
    target.simulatedRemind = null;
    target.simulationProduct = null;
    target.productAllTv = null;
    target.productAllLine = null;
    target.productAll = null;
    target.productInternationalTv = null;
    target.productInternationalLine = null;
    target.productInternational = null;
    target.productDomesticTv = null;
    target.productDomesticLine = null;
    target.productDomestic = null;
    target.stockIndexTv = null;
    target.stockIndexLine = null;
    target.stockIndex = null;

    // Removing the listeners stops these views from holding the activity through the captured
    // target after unbinding.
    productAllView.setOnClickListener(null);
    productAllView = null;
    productInternationalView.setOnClickListener(null);
    productInternationalView = null;
    productDomesticView.setOnClickListener(null);
    productDomesticView = null;
    stockIndexView.setOnClickListener(null);
    stockIndexView = null;
    obtainGoldView.setOnClickListener(null);
    obtainGoldView = null;

    // Cleared last, so any later call hits the check at the top.
    this.target = null;
  }
}
