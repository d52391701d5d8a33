/*
 * Looks up the views of the quotation screen's inflated layout by resource id and stores each one
 * in a field of a QuotationFragment. It also routes taps on seventeen of those views to the
 * fragment's single onViewClicked method. The constructor does all the lookups and listener wiring
 * in one pass on the UI thread. The instance keeps its own references to the clickable views so
 * that unbind can later null every fragment field and detach every listener. After that it marks
 * itself cleared.
 */
package com.talrivex.magnifier.fragment.quotation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.widget.chart.ChartSelectWidget;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * T is bounded by QuotationFragment, so the same binding serves that fragment or any subclass of
 * it. Each instance is meant to be created once per inflated view tree, and unbind is meant to be
 * called on it exactly once.
 */
public class QuotationFragment_ViewBinding<T extends QuotationFragment> implements Unbinder {
  /**
   * Non-null from the constructor until unbind finishes. unbind treats a null here as proof the
   * bindings were already cleared. Protected so subclass bindings can reach the bound fragment.
   */
  protected T target;

  /**
   * This and the sixteen View fields below hold only the views that get click listeners. unbind
   * needs them because it nulls the fragment's fields first, and the fragment could have replaced
   * those fields with other views anyway.
   */
  private View viewIncomeRecharge;

  private View viewIncomePriceSale;

  private View viewQuotationLogin;

  private View viewQuotationRegister;

  private View viewBuyLong;

  private View viewBuyLightning;

  private View viewBuyShort;

  private View viewTrendChart;

  private View viewOntMinutesK;

  private View viewFiveMinutessK;

  private View viewFifteenMinutes;

  private View viewDayKline;

  private View viewHandicap;

  private View viewLightingLost;

  private View viewBuyCountTv;

  private View viewLightingProfit;

  private View viewProductImg;

  /**
   * Must run on the UI thread, and source must be the root of a layout that contains every id
   * below. If a lookup fails partway, the fields and listeners set before the failure stay on the
   * target, and no Unbinder reaches the caller to undo them.
   */
  @UiThread
  public QuotationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view. It holds the untyped lookup long enough to
    // cast it, keep a private reference and attach the listener.
    View view;
    // Throws IllegalStateException if the id is absent. The message names "field
    // 'quotationIndex'", and a view of another type also fails, naming the same field.
    target.quotationIndex = Utils.findRequiredViewAsType(source, R.id.quotation_index, "field 'quotationIndex'", TextView.class);
    target.quotationPercentage = Utils.findRequiredViewAsType(source, R.id.quotation_percentage, "field 'quotationPercentage'", TextView.class);
    target.quotationValue = Utils.findRequiredViewAsType(source, R.id.quotation_value, "field 'quotationValue'", TextView.class);
    target.quotationFirmSim = Utils.findRequiredViewAsType(source, R.id.quotation_firm_sim, "field 'quotationFirmSim'", ImageButton.class);
    target.buyTv = Utils.findRequiredViewAsType(source, R.id.buy_tv, "field 'buyTv'", TextView.class);
    target.buyCount = Utils.findRequiredViewAsType(source, R.id.buy_count, "field 'buyCount'", TextView.class);
    target.sellTv = Utils.findRequiredViewAsType(source, R.id.sell_tv, "field 'sellTv'", TextView.class);
    target.sellCount = Utils.findRequiredViewAsType(source, R.id.sell_count, "field 'sellCount'", TextView.class);
    target.quotationProgress = Utils.findRequiredViewAsType(source, R.id.quotation_progress, "field 'quotationProgress'", ProgressBar.class);
    target.mChartSelectWidget = Utils.findRequiredViewAsType(source, R.id.widget_charts, "field 'mChartSelectWidget'", ChartSelectWidget.class);
    target.incomeTv1 = Utils.findRequiredViewAsType(source, R.id.income_tv1, "field 'incomeTv1'", TextView.class);
    target.incomeBalance = Utils.findRequiredViewAsType(source, R.id.income_balance, "field 'incomeBalance'", TextView.class);
    // Clickable views use a two-step lookup: an untyped find, then castView. This way the uncast
    // View can be kept for unbind. The description names both the field and onViewClicked so a
    // missing id points at both uses.
    view = Utils.findRequiredView(source, R.id.income_recharge, "field 'incomeRecharge' and method 'onViewClicked'");
    target.incomeRecharge = Utils.castView(view, R.id.income_recharge, "field 'incomeRecharge'", TextView.class);
    viewIncomeRecharge = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. A tap therefore
    // blocks taps on every debounced view here until the re-enable it posts to the view runs, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Every clickable view calls this same method, so the passed View, for example its id, is
        // the only thing that tells the callers apart.
        target.onViewClicked(view);
      }
    });
    target.incomeTv2 = Utils.findRequiredViewAsType(source, R.id.income_tv2, "field 'incomeTv2'", TextView.class);
    target.incomeProfitorloss = Utils.findRequiredViewAsType(source, R.id.income_profitorloss, "field 'incomeProfitorloss'", TextView.class);
    // Same lookup, cast, keep and listen sequence as incomeRecharge above. Each view in this group
    // needs its own matching private field and a matching pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.income_price_sale, "field 'incomePriceSale' and method 'onViewClicked'");
    target.incomePriceSale = Utils.castView(view, R.id.income_price_sale, "field 'incomePriceSale'", TextView.class);
    viewIncomePriceSale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.margin = Utils.findRequiredViewAsType(source, R.id.margin, "field 'margin'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.quotation_login, "field 'quotationLogin' and method 'onViewClicked'");
    target.quotationLogin = Utils.castView(view, R.id.quotation_login, "field 'quotationLogin'", TextView.class);
    viewQuotationLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.quotation_register, "field 'quotationRegister' and method 'onViewClicked'");
    target.quotationRegister = Utils.castView(view, R.id.quotation_register, "field 'quotationRegister'", TextView.class);
    viewQuotationRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_long, "field 'buyLong' and method 'onViewClicked'");
    target.buyLong = Utils.castView(view, R.id.buy_long, "field 'buyLong'", TextView.class);
    viewBuyLong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_lightning, "field 'buyLightning' and method 'onViewClicked'");
    // Unlike its neighbours this control is cast to RelativeLayout. If the layout declared it as a
    // TextView, castView would throw and name field 'buyLightning'.
    target.buyLightning = Utils.castView(view, R.id.buy_lightning, "field 'buyLightning'", RelativeLayout.class);
    viewBuyLightning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_short, "field 'buyShort' and method 'onViewClicked'");
    target.buyShort = Utils.castView(view, R.id.buy_short, "field 'buyShort'", TextView.class);
    viewBuyShort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.productCode = Utils.findRequiredViewAsType(source, R.id.product_code, "field 'productCode'", TextView.class);
    target.trendChartTv = Utils.findRequiredViewAsType(source, R.id.trend_chart_tv, "field 'trendChartTv'", TextView.class);
    // Bound as a plain View with no type check, so any view class at this id is accepted. The same
    // holds for the other Line fields of the chart tabs.
    target.trendChartLine = Utils.findRequiredView(source, R.id.trend_chart_line, "field 'trendChartLine'");
    // Each chart tab is a clickable LinearLayout looked up right after its label TextView and
    // underline View. Clicks reach onViewClicked with the container, not the label.
    view = Utils.findRequiredView(source, R.id.trend_chart, "field 'trendChart' and method 'onViewClicked'");
    target.trendChart = Utils.castView(view, R.id.trend_chart, "field 'trendChart'", LinearLayout.class);
    viewTrendChart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.oneMinutesTv = Utils.findRequiredViewAsType(source, R.id.one_minutes_tv, "field 'oneMinutesTv'", TextView.class);
    target.oneMinutesLine = Utils.findRequiredView(source, R.id.one_minutes_line, "field 'oneMinutesLine'");
    // The resource id and field name are used exactly as spelled. Renaming either one requires
    // changing the id string, the field, and the matching lines in unbind together.
    view = Utils.findRequiredView(source, R.id.ont_minutes_k, "field 'ontMinutesK' and method 'onViewClicked'");
    target.ontMinutesK = Utils.castView(view, R.id.ont_minutes_k, "field 'ontMinutesK'", LinearLayout.class);
    viewOntMinutesK = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.fiveMinutesTv = Utils.findRequiredViewAsType(source, R.id.five_minutes_tv, "field 'fiveMinutesTv'", TextView.class);
    target.fiveMinutesLine = Utils.findRequiredView(source, R.id.five_minutes_line, "field 'fiveMinutesLine'");
    view = Utils.findRequiredView(source, R.id.five_minutess_k, "field 'fiveMinutessK' and method 'onViewClicked'");
    target.fiveMinutessK = Utils.castView(view, R.id.five_minutess_k, "field 'fiveMinutessK'", LinearLayout.class);
    viewFiveMinutessK = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.fifteenMinutesTv = Utils.findRequiredViewAsType(source, R.id.fifteen_minutes_tv, "field 'fifteenMinutesTv'", TextView.class);
    target.fifteenMinutesLine = Utils.findRequiredView(source, R.id.fifteen_minutes_line, "field 'fifteenMinutesLine'");
    view = Utils.findRequiredView(source, R.id.fifteen_minutes, "field 'fifteenMinutes' and method 'onViewClicked'");
    target.fifteenMinutes = Utils.castView(view, R.id.fifteen_minutes, "field 'fifteenMinutes'", LinearLayout.class);
    viewFifteenMinutes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.dayKlineTv = Utils.findRequiredViewAsType(source, R.id.day_kline_tv, "field 'dayKlineTv'", TextView.class);
    // The field is dayKineLine while the resource is day_kine_line. The lookup succeeds only
    // because the layout id uses the same spelling.
    target.dayKineLine = Utils.findRequiredView(source, R.id.day_kine_line, "field 'dayKineLine'");
    view = Utils.findRequiredView(source, R.id.day_kline, "field 'dayKline' and method 'onViewClicked'");
    target.dayKline = Utils.castView(view, R.id.day_kline, "field 'dayKline'", LinearLayout.class);
    viewDayKline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.handicapTv = Utils.findRequiredViewAsType(source, R.id.handicap_tv, "field 'handicapTv'", TextView.class);
    target.handicapLine = Utils.findRequiredView(source, R.id.handicap_line, "field 'handicapLine'");
    view = Utils.findRequiredView(source, R.id.handicap, "field 'handicap' and method 'onViewClicked'");
    target.handicap = Utils.castView(view, R.id.handicap, "field 'handicap'", LinearLayout.class);
    viewHandicap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Here the resource ids differ from the field names; bottom_quotation_login fills
    // quotationLoginView. This constructor is the only place that pairs them.
    target.quotationLoginView = Utils.findRequiredViewAsType(source, R.id.bottom_quotation_login, "field 'quotationLoginView'", LinearLayout.class);
    target.quotationLightingView = Utils.findRequiredViewAsType(source, R.id.quotation_lightning, "field 'quotationLightingView'", LinearLayout.class);
    target.quotationIncomeView = Utils.findRequiredViewAsType(source, R.id.quotation_income, "field 'quotationIncomeView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lighting_lost, "field 'lightingLost' and method 'onViewClicked'");
    target.lightingLost = Utils.castView(view, R.id.lighting_lost, "field 'lightingLost'", TextView.class);
    viewLightingLost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // buyCountTv is clickable, while buyCount above is display only. The two are separate ids and
    // separate fields.
    view = Utils.findRequiredView(source, R.id.buy_count_tv, "field 'buyCountTv' and method 'onViewClicked'");
    target.buyCountTv = Utils.castView(view, R.id.buy_count_tv, "field 'buyCountTv'", TextView.class);
    viewBuyCountTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.lighting_profit, "field 'lightingProfit' and method 'onViewClicked'");
    target.lightingProfit = Utils.castView(view, R.id.lighting_profit, "field 'lightingProfit'", TextView.class);
    viewLightingProfit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.lightingTv = Utils.findRequiredViewAsType(source, R.id.lighting_tv, "field 'lightingTv'", TextView.class);
    target.tradeTime = Utils.findRequiredViewAsType(source, R.id.quotation_trade_time, "field 'tradeTime'", TextView.class);
    // The resource product_list_img fills the field productImg. A click on it goes to the same
    // onViewClicked as the trading buttons.
    view = Utils.findRequiredView(source, R.id.product_list_img, "field 'productImg' and method 'onViewClicked'");
    target.productImg = Utils.castView(view, R.id.product_list_img, "field 'productImg'", ImageView.class);
    viewProductImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Looked up as the support-library RecyclerView class. A RecyclerView of another class at this
    // id would fail the type check.
    target.productView = Utils.findRequiredViewAsType(source, R.id.product_window_view, "field 'productView'", RecyclerView.class);
    target.productLayout = Utils.findRequiredViewAsType(source, R.id.product_list_layout, "field 'productLayout'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.quotation_root_view, "field 'rootView'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this implementation, or the fragment keeps its views
   * and the listeners keep pointing at it.
   */
  @CallSuper
  @Override
  public void unbind() {
    // A local copy lets the rest of the method use target without re-reading the field, which is
    // nulled only at the very end.
    T target = this.target;
    // A second call throws instead of silently doing nothing. Callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field the constructor set is nulled. Fragment code that runs after unbind will see
    // null here and must check before touching any of these views.
    target.quotationIndex = null;
    target.quotationPercentage = null;
    target.quotationValue = null;
    target.quotationFirmSim = null;
    target.buyTv = null;
    target.buyCount = null;
    target.sellTv = null;
    target.sellCount = null;
    target.quotationProgress = null;
    target.mChartSelectWidget = null;
    target.incomeTv1 = null;
    target.incomeBalance = null;
    target.incomeRecharge = null;
    target.incomeTv2 = null;
    target.incomeProfitorloss = null;
    target.incomePriceSale = null;
    target.margin = null;
    target.fee = null;
    target.quotationLogin = null;
    target.quotationRegister = null;
    target.buyLong = null;
    target.buyLightning = null;
    target.buyShort = null;
    target.productName = null;
    target.productCode = null;
    target.trendChartTv = null;
    target.trendChartLine = null;
    target.trendChart = null;
    target.oneMinutesTv = null;
    target.oneMinutesLine = null;
    target.ontMinutesK = null;
    target.fiveMinutesTv = null;
    target.fiveMinutesLine = null;
    target.fiveMinutessK = null;
    target.fifteenMinutesTv = null;
    target.fifteenMinutesLine = null;
    target.fifteenMinutes = null;
    target.dayKlineTv = null;
    target.dayKineLine = null;
    target.dayKline = null;
    target.handicapTv = null;
    target.handicapLine = null;
    target.handicap = null;
    target.quotationLoginView = null;
    target.quotationLightingView = null;
    target.quotationIncomeView = null;
    target.lightingLost = null;
    target.buyCountTv = null;
    target.lightingProfit = null;
    target.lightingTv = null;
    target.tradeTime = null;
    target.productImg = null;
    target.productView = null;
    target.productLayout = null;
    target.rootView = null;

    // Each anonymous listener captured the fragment. Removing it stops the views, which may
    // outlive this binding, from holding the fragment through the listener. Each private reference
    // is dropped right after its listener is cleared.
    viewIncomeRecharge.setOnClickListener(null);
    viewIncomeRecharge = null;
    viewIncomePriceSale.setOnClickListener(null);
    viewIncomePriceSale = null;
    viewQuotationLogin.setOnClickListener(null);
    viewQuotationLogin = null;
    viewQuotationRegister.setOnClickListener(null);
    viewQuotationRegister = null;
    viewBuyLong.setOnClickListener(null);
    viewBuyLong = null;
    viewBuyLightning.setOnClickListener(null);
    viewBuyLightning = null;
    viewBuyShort.setOnClickListener(null);
    viewBuyShort = null;
    viewTrendChart.setOnClickListener(null);
    viewTrendChart = null;
    viewOntMinutesK.setOnClickListener(null);
    viewOntMinutesK = null;
    viewFiveMinutessK.setOnClickListener(null);
    viewFiveMinutessK = null;
    viewFifteenMinutes.setOnClickListener(null);
    viewFifteenMinutes = null;
    viewDayKline.setOnClickListener(null);
    viewDayKline = null;
    viewHandicap.setOnClickListener(null);
    viewHandicap = null;
    viewLightingLost.setOnClickListener(null);
    viewLightingLost = null;
    viewBuyCountTv.setOnClickListener(null);
    viewBuyCountTv = null;
    viewLightingProfit.setOnClickListener(null);
    viewLightingProfit = null;
    viewProductImg.setOnClickListener(null);
    viewProductImg = null;

    // Cleared last so the null check above fires only once every field and listener has been
    // released.
    this.target = null;
  }
}
