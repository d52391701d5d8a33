/*
 * Drives the quotation screen for one product: a trend chart, K-line charts at several periods and
 * a quote panel, switched by tabs, along with the account balance, open-position profit and order
 * entry. Chart text is fetched page by page over HTTP and stitched together. A RefreshHandler tick
 * refetches only when the visible window has reached the newest data. Live quotes arrive from a
 * socket when the user is logged in, or from a 500 ms poll when not, and every quote flows through
 * onQuotaUpdate into the charts, the header labels and the profit figure. refreshAll starts all of
 * this on resume or unhide, and onPause or onHiddenChanged stop the poll and the socket
 * subscription; orders either open a configuration screen or, in lightning mode, are built from
 * the fee config and the picker indices and submitted directly.
 */
package com.talrivex.magnifier.fragment.quotation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.AccOpenActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.order.NewOrderConfigureActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.adapter.ProductWindowAdapter;
import com.talrivex.magnifier.base.BaseRequestFragment;
import com.talrivex.magnifier.chart.KLineView;
import com.talrivex.magnifier.chart.TrendView;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.model.account.FuturesSection;
import com.talrivex.magnifier.model.chart.KLineModel;
import com.talrivex.magnifier.model.chart.TrendViewModel;
import com.talrivex.magnifier.model.newmodel.FeeRangConfig;
import com.talrivex.magnifier.model.newmodel.FuturesPayOrderData;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.ProductMarketStatus;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.model.newmodel.account.Coupon;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaData;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;
import com.talrivex.magnifier.model.socket.SocketConfig;
import com.talrivex.magnifier.widget.QuotationView;
import com.talrivex.magnifier.widget.chart.ChartSelectWidget;
import com.zyyoona7.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ApiUrls;
import unnamed.AppLogger;
import unnamed.BigDecimalUtils;
import unnamed.ChartDataHelper;
import unnamed.ChartValueSelectedListener;
import unnamed.ClickGuard;
import unnamed.ClosePositionRequest;
import unnamed.DateFormatter;
import io.reactivex.disposables.Disposable;
import unnamed.ErrorHandler;
import unnamed.ExposureTracker;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import io.reactivex.schedulers.Schedulers;
import com.github.mikephil.charting.data.LineData;
import unnamed.ListUtils;
import unnamed.MarketStatusDialog;
import unnamed.MoneyFormatter;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import unnamed.OrderSubmitRequest;
import unnamed.ProductConfigRequest;
import unnamed.ProductQueryRequest;
import unnamed.QuoteSocketManager;
import unnamed.RequestBuilder;
import io.reactivex.Observer;
import com.android.volley.toolbox.StringRequest;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * The only request sent through the base sendRequest here is the product config request, so
 * onRequestStart, onRequestSuccess and onPullConfigFailure all belong to that one flow, and
 * onRequestSuccess treats every result as a fee config response.
 */
public class QuotationFragment extends BaseRequestFragment {
    // 每次缓存最大页数
    private static final int MAX_PAGE_COUNT = 10;
    private static final int SOCKET_RETRY_COUNT = 2;

    @BindView(R.id.income_balance)
    TextView incomeBalance;
    @BindView(R.id.income_profitorloss)
    TextView incomeProfitorloss;
    @BindView(R.id.income_recharge)
    TextView incomeRecharge;
    @BindView(R.id.income_price_sale)
    TextView incomePriceSale;
    @BindView(R.id.quotation_index)
    TextView quotationIndex;
    @BindView(R.id.quotation_value)
    TextView quotationValue;
    @BindView(R.id.quotation_percentage)
    TextView quotationPercentage;
    @BindView(R.id.quotation_login)
    TextView quotationLogin;
    @BindView(R.id.quotation_register)
    TextView quotationRegister;

    @BindView(R.id.income_tv1)
    TextView incomeTv1;
    @BindView(R.id.income_tv2)
    TextView incomeTv2;

    @BindView(R.id.buy_count)
    TextView buyCount;
    @BindView(R.id.sell_count)
    TextView sellCount;
    @BindView(R.id.buy_count_tv)
    TextView buyCountTv;
    @BindView(R.id.lighting_profit)
    TextView lightingProfit;
    @BindView(R.id.lighting_lost)
    TextView lightingLost;

    @BindView(R.id.buy_tv)
    TextView buyTv;
    @BindView(R.id.sell_tv)
    TextView sellTv;
    @BindView(R.id.buy_long)
    TextView buyLong;
    @BindView(R.id.buy_short)
    TextView buyShort;
    @BindView(R.id.quotation_progress)
    ProgressBar quotationProgress;

    //和产品专区有关
    @BindView(R.id.product_window_view)
    RecyclerView productView;
    @BindView(R.id.product_list_img)
    ImageView productImg;
    @BindView(R.id.product_list_layout)
    LinearLayout productLayout;

    @BindView(R.id.one_minutes_line)
    View oneMinutesLine;
    @BindView(R.id.trend_chart_line)
    View trendChartLine;
    @BindView(R.id.five_minutes_line)
    View fiveMinutesLine;
    @BindView(R.id.fifteen_minutes_line)
    View fifteenMinutesLine;
    @BindView(R.id.day_kine_line)
    View dayKineLine;
    @BindView(R.id.handicap_line)
    View handicapLine;
    @BindView(R.id.bottom_quotation_login)
    LinearLayout quotationLoginView;
    @BindView(R.id.quotation_income)
    LinearLayout quotationIncomeView;
    @BindView(R.id.buy_lightning)
    RelativeLayout buyLightning;

    @BindView(R.id.quotation_lightning)
    LinearLayout quotationLightingView;

    @BindView(R.id.ont_minutes_k)
    LinearLayout ontMinutesK;
    @BindView(R.id.trend_chart)
    LinearLayout trendChart;
    @BindView(R.id.five_minutess_k)
    LinearLayout fiveMinutessK;
    @BindView(R.id.fifteen_minutes)
    LinearLayout fifteenMinutes;
    @BindView(R.id.day_kline)
    LinearLayout dayKline;
    @BindView(R.id.handicap)
    LinearLayout handicap;
    @BindView(R.id.one_minutes_tv)
    TextView oneMinutesTv;
    @BindView(R.id.trend_chart_tv)
    TextView trendChartTv;
    @BindView(R.id.five_minutes_tv)
    TextView fiveMinutesTv;
    @BindView(R.id.fifteen_minutes_tv)
    TextView fifteenMinutesTv;
    @BindView(R.id.day_kline_tv)
    TextView dayKlineTv;
    @BindView(R.id.handicap_tv)
    TextView handicapTv;

    @BindView(R.id.lighting_tv)
    TextView lightingTv;
    @BindView(R.id.fee)
    TextView fee;
    @BindView(R.id.quotation_trade_time)
    TextView tradeTime;
    @BindView(R.id.margin)
    TextView margin;
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.product_code)
    TextView productCode;
    @BindView(R.id.quotation_root_view)
    LinearLayout rootView;
    @BindView(R.id.quotation_firm_sim)
    ImageButton quotationFirmSim;

    /**
     * Created in code by initTrendView rather than bound from the layout; onDestroy sets it to
     * null, so later callbacks must check it first.
     */
    private TrendView trendView;
    /**
     * Created by initKLineView and handed to mChartSelectWidget only when a K-line tab is chosen;
     * it is set to null in onDestroy.
     */
    private KLineView kLineView;
    /**
     * product is replaced by switchProduct and by requestLobby responses; pairedProduct is set
     * only when the lobby reply carries two products.
     */
    protected Product product, pairedProduct;

    @BindView(R.id.widget_charts)
    ChartSelectWidget mChartSelectWidget;
    /**
     * The candle under the chart highlight, or null when nothing is selected; onQuotaUpdate uses
     * it to rewrite the floating box while the last candle is selected.
     */
    private KLineModel selectedKLine;
    private boolean needsReload = true;
    //是否在加载更多
    private boolean loadingMore;
    //当前选中的ChartType
    private int chartType = 1;
    //当前的k线数据
    private List<KLineModel> kLineModels;
    //当前的trend数据
    private List<TrendViewModel> trendModels;
    /**
     * Index into the six count options, moved live by the count wheel; cancel and dismiss put it
     * back to confirmedCountIndex.
     */
    private int selectedCountIndex = 1;
    //点击确定按钮时的数量
    private int confirmedCountIndex = 1;
    //止盈
    private int profitIndex = 1;
    /**
     * Index into the six stop-loss options; like profitIndex, it is changed only by
     * onFeeConfigLoaded matching the default and by the picker's confirm button.
     */
    private int lossIndex = 1;
    //持仓订单
    private ArrayList<PositionOrder> positionOrders;
    /**
     * True right after a tab, period or product switch, so the first fetch clears the chart and
     * shows a loading text; each RefreshHandler tick sets it false so periodic refetches keep the
     * old chart on screen until new data is drawn.
     */
    private boolean firstLoad = true;
    //K线类型
    private int klinePeriod = 0;
    //闪电下单的标识
    private boolean lightingEnabled;
    //k线页数
    private int klinePage = 0;
    //trend页数
    private int trendPage = 0;
    //k线加载的页数
    private int klineLoadPage = 0;
    /**
     * Collects intraday K-line page texts, each new page inserted in front of the ones already
     * held; resetChartState replaces it with an empty builder.
     */
    private StringBuilder dataBuffer = new StringBuilder();
    private boolean needsRefresh = true;
    //标注是否是第一次显示市场状态
    private boolean marketStatusPending = true;
    //刷新延迟
    private Long refreshDelayMs = 1 * 60 * 1000L;
    /**
     * Interval in milliseconds for the refresh loop, chosen by startRefresh from the period index.
     */
    private int periodMs = 1 * 60 * 1000;
    //标注上一次的价格
    private double lastPrice = -1;
    private String timestampText;

    /**
     * First child of the activity's content view; the lightning picker popup is shown anchored at
     * its bottom.
     */
    View contentView;
    /**
     * Null until a fee config has loaded and showCountPicker has built it; the picker label clicks
     * do nothing while it is null.
     */
    private PopupWindow popupWindow;
    private ProductWindowAdapter mAdapter;
    /**
     * Handle of the 500 ms quote poll used when logged out; disposing it in onPause,
     * onHiddenChanged, onDestroyView and before a product switch stops that poll, and refreshAll
     * starts a new one only when none is live.
     */
    private Disposable subscription;
    /**
     * Direction chosen by the last buy button: true for buying long at the ask price, false for
     * buying short at the bid price.
     */
    private boolean isLongOrder;
    /**
     * Last market status returned by refreshMarketStatus; openOrderConfigure does nothing while it
     * is null.
     */
    private ProductMarketStatus marketStatus;
    /**
     * Fee and option tables for the current product; every picker and margin computation reads it,
     * so those paths run only after onFeeConfigLoaded has stored a non-null value.
     */
    private FeeRangConfig feeConfig;
    List<FuturesSection> sections;
    Unbinder unbinder;

    /**
     * Latest quote for the current product, null until the first quote arrives; timestamps derived
     * from it fall back to 0 while it is null.
     */
    protected FuturesQuotaData quotaData;
    private QuotationView mView;
    //上次选中的TAB
    private int currentTab = -1;
    /**
     * Whether the product grid is open; toggleProductList flips it only on the final animation
     * frame.
     */
    private boolean productListExpanded;

    /**
     * Socket callbacks used while logged in; subscribeQuota registers this listener for the
     * current product code.
     */
    private QuoteSocketManager.QuoteListener quoteListener = new QuoteSocketManager.QuoteListener() {
        private double cachedPrice = -1;

        @Override
        public void onQuote(String data) {
            AppLogger.debug("onQuote = " + data);
            // Quotes are dropped while the fragment is not resumed, which also keeps socket
            // traffic from touching views after onPause.
            if (!isResumed() || data == null) {
                return;
            }
            FuturesQuotaData futuresQuotaData = SocketConfig.getQuotaData(data);
            if (futuresQuotaData == null) {
                return;
            }
            // Only quotes whose product name matches the current product code are applied, so a
            // quote for the product that was just switched away from cannot overwrite the screen.
            if (futuresQuotaData.getProductName().equals(product.getProductCode())) {
                onQuotaUpdate(futuresQuotaData);

            }

        }

        @Override
        public void onMessage(String frame) {
            // A refresh frame reloads the position list, which in turn recomputes the profit
            // label.
            if (SocketConfig.isRefresh(frame)) {
                requestPositionList();
            }
        }

        @Override
        public void onReconnect() {
            // After the socket reconnects, the subscription for the current product code is sent
            // again.
            subscribeQuota();
        }


    };


    @Override
    protected boolean isMoneyFund() {
        return product.isMoneyFund();
    }

    /**
     * Hiding stops the logged-out poll and, when logged in, the socket push; showing again reruns
     * the full refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {

            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            if (UserSession.getInstance().isLogin()) {
                pauseQuotaPush();
            }
        } else {
            refreshAll();
        }
    }


    /**
     * True for every K-line period except the day chart (period 5); it decides whether pages are
     * stitched, which time format the labels use and whether dragging loads more bars.
     */
    private boolean isIntraday() {
        return !(dayKlineMode);
    }

    private boolean dayKlineMode = false;

    //取当前确认时间的本地时间戳
    public String currentTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * In intraday mode, pages are joined with commas in front of the buffer and drawn once page 2
     * has arrived. Trace from page 0: page 0 text becomes the buffer, page 1 gives "p1,p0", page 2
     * gives "p2,p1,p0", and only then is the buffer drawn. The day chart draws the single response
     * directly, or an empty string when there is none.
     */
    private void requestKLine(String url) {

        if (kLineView != null) {
            // Only the first load clears the chart and shows the loading text; periodic refetches
            // leave the current chart until the new data replaces it.
            if (firstLoad) {
                kLineView.clearData();
                kLineView.setNoDataText("行情获取中...");
            }
            // Registered under the fragment's request tag, so ExposureTracker.cancel in onDestroy
            // reaches it.
            ExposureTracker.add(new StringRequest(url, new Listener<String>() {
                @Override
                public void onResponse(String data) {

                    // A reply that lands after onPause is ignored.
                    if (!isResumed()) {
                        return;
                    }
                    if (isIntraday()) {
                        // An empty body or the literal "null" means this page has no data, and the
                        // loader moves on to the next page instead of stopping, as after a failed
                        // page.
                        if (TextUtils.isEmpty(data) || "null".equalsIgnoreCase(data)) {
                            loadNextKLinePage();
                            // loadNextKLinePage has already moved klinePage on; when it reaches
                            // exactly 10 whatever pages were gathered are drawn, while the request
                            // for that page is still under way.
                            if (klinePage == MAX_PAGE_COUNT) {
                                showKLineData(dataBuffer.toString());
                            }
                        } else {
                            // 非日K数据按页向前拼接，读到第2页后再显示
                            String buffer = klinePage > 0 ? data + "," : data;
                            dataBuffer.insert(0, buffer);
                            if (klinePage >= 2) {
                                showKLineData(dataBuffer.toString());
                            } else {
                                loadNextKLinePage();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                            showKLineData(data);

                        } else {
                            showKLineData("");
                        }

                    }

                }
            }, new ErrorHandler(false) {
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    // In intraday mode a failed page is treated like an empty one and the loader
                    // moves on; the day chart simply shows no data.
                    if (isIntraday()) {

                        loadNextKLinePage();
                        if (klinePage == MAX_PAGE_COUNT) {
                            showKLineData(dataBuffer.toString());
                        }
                    } else {
                        showKLineData("");
                    }
                }
            }), getRequestTag());
        }
    }

    /**
     * The post-increment compares the old value, so pages 1 through 10 can be requested. From 10
     * the test fails, the counter resets to 0 and the chart shows "no data" text. klineLoadPage
     * follows klinePage so that loadMoreKLine carries on past the last page loaded here.
     */
    private void loadNextKLinePage() {
        if (klinePage++ < MAX_PAGE_COUNT) {
            klineLoadPage = klinePage;
            AppLogger.debug("KLine:" + klinePage);
            requestKLine(buildKLineRequest(klinePage, chartType, klinePeriod));
        } else {
            klinePage = 0;
            kLineView.setNoDataText("抱歉，暂无数据!");
        }
    }

    //请求分时图
    private void requestTrend(String url) {
        if (trendView != null) {
            if (firstLoad) {
                trendView.clearData();
                trendView.setNoDataText("行情获取中...");
            }

            ExposureTracker.add(new StringRequest(url, new Listener<String>() {
                @Override
                public void onResponse(String data) {

                    if (!isResumed()) {
                        return;
                    }
                    if (data == null) {
                        loadNextTrendPage();
                    } else {
                        showTrendData(data);
                    }
                }
            }, new ErrorHandler(false) {
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    loadNextTrendPage();
                }
            }), getRequestTag());
        }
    }

    /**
     * Parses the trend text into models, builds one line data set with x labels, and redraws. The
     * floating price is placed before setData when a quote exists. The time tip is then recomputed
     * from the new models.
     */
    private void showTrendData(String data) {
        // The trend chart is cleared on the first load only, the opposite of showKLineData, which
        // clears on refetches.
        if (firstLoad) {
            trendView.clearData();
        }

        //解析trend数据
        trendModels = ChartDataHelper.parseTrend(data);
        //创建x轴集合
        ArrayList<String> xVals = new ArrayList<String>();
        //创建y轴集合
        ArrayList<Entry> yVals = new ArrayList<>();
        //添加分时图数据
        ChartDataHelper.fillTrendData(xVals, yVals, trendModels);
        LineDataSet set = trendView.createDataSet(yVals);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        //创建LineData
        LineData lineData = new LineData(xVals, dataSets);
        if (quotaData != null) {
            trendView.setFloatingPrice((float) quotaData.getLastPrice(), quotaData.getTimeStampValue());
        }
        //设置数据
        trendView.setData(lineData);
        trendView.refreshChart();
        mChartSelectWidget.setTimeTip("");
        updateTimeTip();

    }

    /**
     * Uses klinePage as the trend page counter (pre-increment, so pages 1 through 10), and
     * trendPage copies it so loadMoreTrend continues from there; past 10 the counter resets and
     * the chart shows "no data" text.
     */
    private void loadNextTrendPage() {
        klinePage++;
        if (klinePage <= MAX_PAGE_COUNT) {
            trendPage = klinePage;
            requestTrend(buildKLineRequest(klinePage, chartType, klinePeriod));
        } else {
            klinePage = 0;
            trendView.setNoDataText("抱歉，暂无数据!");
        }
    }

    /**
     * Builds the chart URL for both the trend (chart type 1) and K-lines (chart type 2); klineType
     * is the period index, which the trend requests pass as 0 or as the current klinePeriod.
     */
    private String buildKLineRequest(int page, int chartType, int klineType) {
        return ChartDataHelper.buildChartUrl(page, product.getProductCode(), chartType, klineType);
    }

    /**
     * Parses the stitched text into kLineModels, fills candle entries using the day flag (the
     * inverse of isIntraday), and draws them with the quote timestamp, which is 0 before any
     * quote. It then asks the server for the latest bar of the current period.
     */
    private void showKLineData(String data) {
        if (!firstLoad) {
            kLineView.clearData();
        }
        ArrayList<CandleEntry> yVals = new ArrayList<CandleEntry>();
        ArrayList<String> xVals = new ArrayList<>();
        kLineModels = ChartDataHelper.parseKLine(data);
        ChartDataHelper.fillKLineData(xVals, yVals, kLineModels, !isIntraday());
        //设置数据
        kLineView.setData(xVals, yVals, getQuotaTimestamp());
        kLineView.refreshChart();
        if (quotaData != null) {
            kLineView.setFloatingPrice((float) quotaData.getLastPrice());
        }
        mChartSelectWidget.hideFloatingBox();
        mChartSelectWidget.setTimeTip("");
        updateTimeTip();
        requestKLineData(ChartDataHelper.getKLineType(klinePeriod));
    }

    /**
     * Fetches the newest bar for the K-line type mapped from klinePeriod; it is drawn only while a
     * K-line tab is still active, otherwise the latest bar is cleared. The bar is stamped with the
     * quote time aligned to the period boundary by alignTimestamp.
     */
    private void requestKLineData(String type) {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/getKLine"))
                .param("productCode", product.getProductCode())
                .param("type", type)
                .type(new TypeToken<Response<KLineModel>>() {
                }.getType())
                .listener(new Listener<Response<KLineModel>>() {
                    @Override
                    public void onResponse(Response<KLineModel> response) {
                        if (!isResumed()) {
                            return;
                        }
                        if (response.isSuccess() && response.hasData()
                                && mChartSelectWidget.isKLine(chartType) && kLineView != null) {
                            kLineView.setLatestModel(response.getData(), alignTimestamp(klinePeriod));
                        } else {
                            kLineView.setLatestModel(null);
                        }
                    }
                })
                .errorListener(new ErrorHandler() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        kLineView.setLatestModel(null);
                    }
                }).build()
                .send(getRequestTag());
    }

    /**
     * Shows the date of the leftmost visible bar or trend point: a year format for the day chart,
     * year-month-day for intraday K-lines, and a minute format for the trend. When the leftmost
     * index lies past the end of the model list, the tip keeps its previous text.
     */
    private void updateTimeTip() {
        if (ListUtils.isNotEmpty(kLineModels) || ListUtils.isNotEmpty(trendModels)) {
            String tip = "";
            if (mChartSelectWidget.isKLine(chartType)) {
                int lowestVisibleXIndex = kLineView.getLowestVisibleXIndex();
                if (lowestVisibleXIndex >= ListUtils.size(kLineModels)) {
                    return;
                }
                tip = !isIntraday() ? kLineModels.get(lowestVisibleXIndex).getFormatTimeAsyyyy() : kLineModels.get(lowestVisibleXIndex).getFormatTimeAsyyyyMMdd();
            } else if (mChartSelectWidget.isTrend(chartType)) {
                int lowestVisibleXIndex = trendView.getLowestVisibleXIndex();
                if (lowestVisibleXIndex >= ListUtils.size(trendModels)) {
                    return;
                }
                tip = trendModels.get(lowestVisibleXIndex).getFormatTimeMinAsyyyyMMdd();
            }
            mChartSelectWidget.setTimeTip(tip);
        }
    }

    /**
     * Creates the three chart views and starts on the trend chart; the widget is looked up again
     * here even though ButterKnife has already bound the same field.
     */
    private void bindViews(View view) {
        mChartSelectWidget = view.findViewById(R.id.widget_charts);
        initTrendView();
        initKLineView();
        initQuotationView();
        mChartSelectWidget.setChartView(trendView);

    }

    /**
     * 刷新QuotaView(行情视图)
     */
    private void refreshQuotaView() {
        // The quote panel is updated only while the handicap tab (currentTab 4) is showing and a
        // quote exists.
        if (quotaData != null && currentTab == 4) {
            mView.updateQuota(quotaData);
        }
    }


    //重置刷新时间
    private void startRefresh(int period) {
        firstLoad = true;
        switch (period) {
            case 0:
                periodMs = 60 * 1000;
                break;
            case 1:
                periodMs = 300 * 1000;
                break;
            case 2:
                periodMs = 900 * 1000;
                break;
            case 3:
                periodMs = 60 * 1000;
                break;
            case 4:
                periodMs = 60 * 1000;
                break;
        }
        startRefreshLoop(refreshHandler, refreshDelayMs, periodMs);

    }

    /**
     * Receives the periodic refresh ticks. It refetches only when the chart's highest visible x
     * index is at or past the model count, so a user who has scrolled back into history is not
     * moved. Example: with 120 K-line models and highest visible index 120 a refetch starts; at
     * index 80 nothing happens.
     */
    class RefreshHandler extends Handler {
        private WeakReference<QuotationFragment> fragmentRef;

        public RefreshHandler(QuotationFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks arriving while the fragment is paused do nothing; resumption triggers
            // refreshAll anyway.
            if (isResumed()) {
                QuotationFragment fragment = fragmentRef.get();
                firstLoad = false;
                // 可见区域已到最新数据时重新拉取
                if (fragment.mChartSelectWidget.isKLine(chartType)) {
                    if (!ListUtils.isEmpty(kLineModels) && fragment.kLineView.getHighestVisibleXIndex() >= kLineModels.size()) {
                        // Paging restarts from page 0 for the refetch, while the current time tip
                        // is kept.
                        resetChartState(false);
                        requestKLine(buildKLineRequest(klinePage, chartType, klinePeriod));
                    }
                } else if (fragment.mChartSelectWidget.isTrend(chartType)) {
                    if (!ListUtils.isEmpty(trendModels) && fragment.trendView.getHighestVisibleXIndex() >= trendModels.size()) {
                        resetChartState(false);
                        requestTrend(buildKLineRequest(klinePage, chartType, klinePeriod));
                    }
                }
            }
        }
    }

    private RefreshHandler refreshHandler;

    /**
     * ButterKnife binding must happen before initViews, because initViews writes to the bound text
     * views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_quotation, container, false);
        unbinder = ButterKnife.bind(this, layout);
        initViews(layout);

        return layout;
    }

    @Override
    public void onRequestSuccess(Object o) {
        // Every result of the config request is passed on as a fee config response.
        onFeeConfigLoaded((Response) o);
    }

    @Override
    public void onRequestStart(Request next) {
        showProgress();

    }

    /**
     * Applies the product's fee config. It writes the default count, stop profit and stop loss to
     * the labels, then finds their positions in the six-entry option arrays by comparing formatted
     * strings. Example: if the formatted default count equals option 2, both count indices become
     * 2. When an option does not match, its index keeps its old value (1 at start). Finally it
     * builds the picker popup and recomputes the margin and fee labels.
     */
    public void onFeeConfigLoaded(Response<FeeRangConfig> response) {
        hideProgress();
        if (getActivity() == null && !isResumed()) {
            return;
        }
        feeConfig = response.getData();
        if (feeConfig != null) {
            feeConfig.setBelongProduct(product);
            buyCountTv.setText("" + feeConfig.getDefaultCount());
            lightingProfit.setText(MoneyFormatter.formatMoney(feeConfig.getDefaultStopProfit()));
            lightingLost.setText(MoneyFormatter.formatMoney(feeConfig.getDefaultStopLoss()));
            for (int i = 0; i < buildMultipleOptions().length; i++) {
                if (String.valueOf(feeConfig.getDefaultCount()).equals(buildMultipleOptions()[i])) {
                    selectedCountIndex = i;
                    confirmedCountIndex = i;
                    break;
                }
            }
            // Profit and loss options are the per-lot values multiplied by the selected count, so
            // the default stop values are matched against the lists for the count found just
            // above.
            for (int i = 0; i < buildProfitOptions(selectedCountIndex).length; i++) {
                if (MoneyFormatter.formatMoney(feeConfig.getDefaultStopProfit()).equals(buildProfitOptions(selectedCount())[i])) {
                    profitIndex = i;
                    break;
                }
            }
            for (int i = 0; i < buildLossOptions(selectedCountIndex).length; i++) {
                if (MoneyFormatter.formatMoney(feeConfig.getDefaultStopLoss()).equals(buildLossOptions(selectedCount())[i])) {
                    lossIndex = i;
                    break;
                }
            }
            showCountPicker(Arrays.asList(buildMultipleOptions()), Arrays.asList(buildProfitOptions(selectedCount())),
                    Arrays.asList(buildLossOptions(selectedCount())));
            updateMargin();
            updateFeeLabel();
        }
    }

    /**
     * Fee is the counter fee times the selected count, converted by the rate unless the config
     * uses the original rate. Example: counter fee 8 and count 2 give $16; with rate 6.5 it
     * becomes 52 × 2 = $104.
     */
    private void updateFeeLabel() {
        if (feeConfig.isOriginRate()) {
            fee.setText("$" + MoneyFormatter.formatAmount(MoneyFormatter.formatPrice(feeConfig.getCounterfee()).doubleValue() * selectedCount()));
        } else {
            fee.setText("$" + MoneyFormatter.formatAmount(MoneyFormatter.formatPrice(feeConfig.getCounterfee() * feeConfig.getRate()).doubleValue() * selectedCount()));
        }
    }

    /**
     * Margin is count × surcharge plus the selected stop loss, multiplied by the rate unless the
     * original rate is used. Example: count 2, surcharge 100 and stop loss 300 give $500, or $3250
     * at rate 6.5.
     */
    private void updateMargin() {
        if (feeConfig.isOriginRate()) {
            margin.setText("$" + MoneyFormatter.formatAmount(((selectedCount()) * feeConfig.getSurcharge()) + selectedLoss()));
        } else {
            margin.setText(
                    "$" + MoneyFormatter.formatAmount(BigDecimalUtils.multiply(((selectedCount()) * feeConfig.getSurcharge()) + selectedLoss(), feeConfig.getRate())));
        }
    }

    /**
     * Always six options, so the config's profits array needs at least six entries; each is the
     * per-lot profit scaled by the count, e.g. 100 × 3 gives the formatted value of 300.
     */
    private String[] buildProfitOptions(int selectedCount) {
        String[] options = new String[6];
        for (int i = 0; i < options.length; i++) {
            options[i] = MoneyFormatter.formatMoney(feeConfig.getProfits()[i] * selectedCount);

        }
        return options;
    }

    /**
     * Returns null when the config has no multiples, otherwise the first six multiples formatted
     * as counts; the callers index into the result directly.
     */
    private String[] buildMultipleOptions() {
        if (feeConfig.getMultiples() == null) {
            return null;
        }
        String[] options = new String[6];
        for (int i = 0; i < options.length; i++) {
            options[i] = MoneyFormatter.formatCount(feeConfig.getMultiples()[i] + "");
        }
        return options;
    }

    /**
     * Same construction as the profit options, using the losses array, which needs at least six
     * entries.
     */
    private String[] buildLossOptions(int selectedCount) {
        String[] options = new String[6];
        for (int i = 0; i < options.length; i++) {
            options[i] = MoneyFormatter.formatMoney(feeConfig.getLosses()[i] * selectedCount);

        }
        return options;
    }

    /**
     * The formatted option string is parsed back with Double.parseDouble, so the formatter's
     * output for these options must be a plain number.
     */
    private double selectedProfit() {
        return Double.parseDouble(buildProfitOptions(selectedCount())[profitIndex]);
    }

    private double selectedLoss() {
        return Double.parseDouble(buildLossOptions(selectedCount())[lossIndex]);
    }

    /**
     * Parsed with Integer.parseInt from the formatted count option at selectedCountIndex.
     */
    private int selectedCount() {
        return Integer.parseInt(buildMultipleOptions()[selectedCountIndex]);
    }

    @Override
    public void onPullConfigFailure(VolleyError error) {
        hideProgress();
        AppLogger.error("onPullConfigDataFailure", error.getMessage());
    }

    /**
     * One poll round for logged-out users; the reply is ignored if the fragment is gone or paused,
     * or if it belongs to a product other than the current one.
     */
    private void requestQuota() {
        new RequestBuilder().url(ApiUrls.buildUrl("/product/fundProductAllQuota"))
                .param("token", UserSession.getInstance().getToken())
                .param("productCode", product.getProductCode())
                .type(new TypeToken<Response<FuturesQuotaData>>() {
                }.getType())
                .listener(new Listener<Response<FuturesQuotaData>>() {
                    @Override
                    public void onResponse(Response<FuturesQuotaData> response) {
                        if(getActivity() == null || !isResumed()){
                            return;
                        }
                        if (response.isSuccess() && response.hasData()) {
                            FuturesQuotaData quotaData = response.getData();
                            if (!quotaData.getProductName().equals(product.getProductCode())) {
                                return;
                            }
                            onQuotaUpdate(quotaData);
                        }
                    }
                })
                .errorListener(new ErrorHandler()).build()
                .send(getRequestTag());
    }

    /**
     * Loads all products for the grid; an empty list leaves the grid as it was.
     */
    public void requestProductList() {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/getProductList"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<Product>>() {
                }.getType())
                .listener(new Listener<ListResponse<Product>>() {
                    @Override
                    public void onResponse(ListResponse<Product> response) {
                        if (response.isSuccess()) {
                            if (!isResumed()) {
                                return;
                            }
                            List<Product> products = response.getData();
                            if (products.size() == 0) {
                                return;
                            }
                            populateProductList(products);
                        }
                    }
                })
                .errorListener(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
                }).build()
                .send(getRequestTag());
    }

    /**
     * The first inner list of the lobby reply decides the product. With two entries, the first
     * becomes the current product and the second the paired one. With one entry, only the current
     * product changes and pairedProduct keeps its value. The activity is told of the new product,
     * and a loaded fee config is reattached and its labels refreshed.
     */
    public void requestLobby() {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/queryProductLobby"))
                .param("fundType", product.getFundType())
                .param("productCode", product.getProductCode())
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<List<Product>>>() {
                }.getType())
                .listener(new Listener<ListResponse<List<Product>>>() {
                    @Override
                    public void onResponse(ListResponse<List<Product>> response) {
                        if (response.isSuccess() && getActivity() != null && !isDetached() && isResumed()) {

                            if (response.hasData()) {
                                if (response.getData().get(0).size() == 2) {
                                    product = response.getData().get(0).get(0);
                                    ((QuotationActivity) getActivity()).setProduct(product);
                                    if (feeConfig != null) {
                                        feeConfig.setBelongProduct(product);
                                        refreshFeeUi();
                                    }
                                    pairedProduct = response.getData().get(0).get(1);
                                }else if(response.getData().get(0).size()==1) {
                                    product = response.getData().get(0).get(0);
                                    ((QuotationActivity) getActivity()).setProduct(product);
                                    if (feeConfig != null) {
                                        feeConfig.setBelongProduct(product);
                                        refreshFeeUi();
                                    }
                                }
                            }

                        }
                    }
                })
                .errorListener(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        hideProgress();
                    }
                }).build()
                .send(getTag());
    }

    /**
     * Sends the fee config request through the base sendRequest with this fragment as both
     * callbacks; the result comes back in onRequestSuccess or onPullConfigFailure.
     */
    private void requestFundProductInfo(Product product) {
        if (isDetached() || !isResumed()) {
            return;
        }
        sendRequest(new ProductConfigRequest(product.getId() + "", product.getFundType(), product.getProductCode()).build(this, this));
    }


    private void startQuotaPush() {
        subscribeQuota();
    }

    private void pauseQuotaPush() {
        unsubscribeQuota();
    }

    /**
     * Registers quoteListener for the current product code, so it must run after any product
     * switch.
     */
    private void subscribeQuota() {
        QuoteSocketManager.getInstance().subscribe(quoteListener, product.getProductCode());
    }

    /**
     * Unsubscribes by the current product code, so it has to be called before the product field is
     * replaced, as the product grid handler does.
     */
    private void unsubscribeQuota() {
        QuoteSocketManager.getInstance().unsubscribe(product.getProductCode());
    }

    /**
     * Exactly one of the three bottom rows is visible: login prompts when logged out, the income
     * row when lightning mode is off, and the lightning row when it is on.
     */
    private void updateLoginLayout() {
        if (!isLogin()) {
            quotationLoginView.setVisibility(View.VISIBLE);
            quotationIncomeView.setVisibility(View.GONE);
            quotationLightingView.setVisibility(View.GONE);
        } else if (!lightingEnabled) {
            quotationLoginView.setVisibility(View.GONE);
            quotationIncomeView.setVisibility(View.VISIBLE);
            quotationLightingView.setVisibility(View.GONE);
        } else {
            quotationLoginView.setVisibility(View.GONE);
            quotationIncomeView.setVisibility(View.GONE);
            quotationLightingView.setVisibility(View.VISIBLE);
        }
    }


    //5秒后按K线周期开始定时刷新
    @SuppressLint("CheckResult")
    private void scheduleTimedRefresh() {
        // One-shot timer: 5 s later the first refresh delay is set to the time until the next
        // period boundary of the quote clock, and the refresh loop starts for the current period.
        // The Disposable is not kept.
        Observable.timer(5000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long result) throws Exception {
                refreshDelayMs = nextBoundaryDelay(klinePeriod);
                startRefresh(klinePeriod);
            }
        });
    }


    //未登录时轮询行情
    private void scheduleRefresh() {
        // Logged-out polling: every 500 ms a quote request is sent on the main thread. The
        // Disposable arrives in onSubscribe and is stored so the lifecycle hooks can stop the
        // poll.
        Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(@NonNull Long result) {
                requestQuota();
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads the account list into the user session after adding one more item to it; logged-out
     * users skip the request.
     */
    private void requestUserHomePage() {
        if (!isLogin()) {
            return;
        }
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/getUserHomePage"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<AccountInfoListModel>>() {
                }.getType())
                .listener(new Listener<ListResponse<AccountInfoListModel>>() {

                    @Override
                    public void onResponse(ListResponse<AccountInfoListModel> response) {
                        if (response.isSuccess() && response.hasData()) {
                            AccountInfoListModel.addAccOpenItemNoCash(response.getData());
                            UserSession.getInstance().setAccountInfoList(response.getData());
                        }
                    }
                }).errorListener(new ErrorHandler()).build().send(getRequestTag());
    }

    /**
     * 资金查询请求
     */
    private void requestUserAmount() {
        if (!isLogin()) {
            return;
        }
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/getUserAmt"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<UserFinances>>() {
                }.getType())
                .listener(new Listener<Response<UserFinances>>() {

                    @Override
                    public void onResponse(Response<UserFinances> response) {
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        if (response.isSuccess() && response.hasData() && !isDetached() && isResumed()) {
                            UserSession.getInstance().setUserFinances(response.getData());
                            updateBalance();
                        }
                    }
                })
                .errorListener(new ErrorHandler()).build()
                .send(getRequestTag());
    }

    //更新账户余额
    private void updateBalance() {
        // Money-fund products show the cash amount and all other products the score amount.
        if (UserSession.getInstance().getUserFinances() != null) {
            if (isMoneyFund()) {
                incomeBalance.setText("" + UserSession.getInstance().getUserFinances().getCashAmt().toString());
            } else {
                incomeBalance.setText("" + UserSession.getInstance().getUserFinances().getScoreAmt().toString());
            }
        }
    }

    /**
     * Full screen refresh, skipped while hidden. marketStatusPending is set first so that the
     * market status reply only updates the trade-time label. Charts are fetched for the active
     * trend or K-line tab, and the handicap tab fetches none. Logged-in users then load the
     * account, fee config and positions and subscribe to the socket; logged-out users get the 500
     * ms poll unless one is already running.
     */
    private void refreshAll() {
        if(isHidden()){
            return;
        }
        needsRefresh = true;
        marketStatusPending = true;
        timestampText = currentTimestamp();
        updateLoginLayout();
        refreshMarketStatus();
        requestLobby();
        requestProductList();
        if (mChartSelectWidget.isTrend(chartType)) {
            requestTrend(buildKLineRequest(klinePage, chartType, klinePeriod));
            scheduleTimedRefresh();
        } else if (mChartSelectWidget.isKLine(chartType)) {
            // K-line paging restarts from page 0 before the fetch, while the time tip is kept.
            resetChartState(false);
            requestKLine(buildKLineRequest(klinePage, 2, klinePeriod));
            scheduleTimedRefresh();
        }
        if (isLogin()) {

            requestUserHomePage();
            requestUserAmount();
            requestFundProductInfo(product);
            requestPositionList();
            startQuotaPush();
        } else {
            if (subscription == null || subscription.isDisposed()) {
                scheduleRefresh();
            }
        }
    }

    /**
     * The product field is replaced even when the code matches the one shown, and the method then
     * returns without resetting anything. For a new product it updates labels and chart precision,
     * returns to the trend tab (3) and resets paging. It does not fetch anything itself; the grid
     * handler calls refreshAll afterwards.
     */
    public void switchProduct(Product product) {
        this.product = product;
        if (product.getProductCode().equals(productCode.getText().toString())) {
            return;
        }
        productName.setText(product.getProductName());
        productCode.setText(product.getProductCode());
        trendView.setDecimals(product.getPriceScale());

        trendView.setDayPoints(product.getDayPoints());

        kLineView.setDecimals(product.getPriceScale());
        mView.setProduct(product);
        chartType = 1;
        currentTab = 3;
        mChartSelectWidget.setTimeTip("");
        resetChartState(true);
        mChartSelectWidget.setChartView(trendView);
        highlightTab(3);
    }

    /**
     * 刷新并获取持仓列表
     */
    private void requestPositionList() {

        if (!isLogin()) {
            return;
        }
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/order/findAllPositionList"))
                .param("token", UserSession.getInstance().getToken())
                .param("fundType", product.getFundType())
                .param("productCode", product.getProductCode())
                .type(new TypeToken<ListResponse<PositionOrder>>() {
                }.getType())
                .listener(new Listener<ListResponse<PositionOrder>>() {
                    @Override
                    public void onResponse(ListResponse<PositionOrder> response) {
                        if (response.isSuccess() && getActivity() != null && isResumed() && !isDetached()) {
                            positionOrders = (ArrayList<PositionOrder>) response.getData();
                            updateProfitLoss(quotaData != null);
                        }
                    }
                }).errorListener(new ErrorHandler()).build()
                .send(getRequestTag());
    }

    /**
     * Central handling of each quote, from either the socket or the poll. On the trend chart it
     * moves the floating price when the price changed, or when the quote's HH:mm equals the last x
     * label. Example: last label "14:35" and quote time 14:35 update even at an unchanged price.
     * Then the header, profit and quote panel are refreshed.
     */
    private void onQuotaUpdate(FuturesQuotaData futuresQuotaData) {
        this.quotaData = futuresQuotaData;
        if (quotaData != null && trendView != null && mChartSelectWidget != null && mChartSelectWidget.isTrend(chartType)) {
            String currentTime = DateFormatter.format(quotaData.getTimeStampValue(), "HH:mm");
            if (lastPrice != quotaData.getLastPrice()
                    || (trendView.getLineData() != null && currentTime.equals(trendView.getXValue(trendView.getLineData().getDataSetByIndex(0).getEntryCount() - 1)))) {
                trendView.setFloatingPrice((float) quotaData.getLastPrice(), quotaData.getTimeStampValue());
            }
        } else if (kLineView != null && mChartSelectWidget != null && mChartSelectWidget.isKLine(chartType)) {
            // On a K-line tab the floating price moves only when the price has changed since the
            // last quote.
            if (lastPrice != quotaData.getLastPrice()) {

                kLineView.setFloatingPrice((float) quotaData.getLastPrice(), (float) quotaData.getLastPrice(), (float) quotaData.getLastPrice());
                if (mChartSelectWidget.isFloatingBoxShown() && kLineView.getData() != null) {
                    // While the floating box shows the last candle, its price text is rebuilt from
                    // the previous candle and the selected one, and its time is restamped with the
                    // quote time.
                    if (selectedKLine != null && selectedKLine.getXIndex() == kLineView.getYValCount() - 1) {
                        CharSequence data = ChartDataHelper.formatPrice(getActivity(), kLineView.getKLineModel(selectedKLine.getXIndex() - 1), selectedKLine, product.getPriceScale());
                        mChartSelectWidget.getFBPriceLeft().setText(data);
                        mChartSelectWidget.getFBPriceRight().setText(data);
                        selectedKLine.setTimeStamp(quotaData.getTimeStamp());
                        data = ChartDataHelper.formatTime(getActivity(), selectedKLine, isIntraday());
                        mChartSelectWidget.getFBTimeLeft().setText(data);
                        mChartSelectWidget.getFBTimeRight().setText(data);
                    }
                }
            }
        }
        // Stored after the comparisons above, so each quote is compared with the previous one.
        lastPrice = quotaData.getLastPrice();
        updateQuotaViews();
        updateProfitLoss(true);
        refreshQuotaView();
    }

    /**
     * A positive change colours the labels red and adds "+", while zero or a negative change uses
     * green. The progress bar is the bid share of the best bid and ask volumes in percent.
     * Example: bid 30 and ask 70 give 30; when both are 0, 0.0/0 is NaN and the int cast gives 0.
     */
    private void updateQuotaViews() {
        if (quotaData != null && getView() != null && product != null) {
            String price = MoneyFormatter.formatPrice(quotaData.getLastPrice(), product);
            String change = "" + MoneyFormatter.formatMoney(quotaData.getPriceChange());
            String percent = "" + MoneyFormatter.formatPercent(quotaData.getPriceChangePercent());
            if (quotaData.getPriceChange() > 0.0) {
                quotationPercentage.setTextColor(getResources().getColor(R.color.red_color_text));
                quotationIndex.setTextColor(getResources().getColor(R.color.red_color_text));
                quotationValue.setTextColor(getResources().getColor(R.color.red_color_text));
                change = "+" + MoneyFormatter.formatMoney(quotaData.getPriceChange());
                percent = "+" + MoneyFormatter.formatPercent(quotaData.getPriceChangePercent());
            } else {
                quotationPercentage.setTextColor(getResources().getColor(R.color.green_color_text));
                quotationIndex.setTextColor(getResources().getColor(R.color.green_color_text));
                quotationValue.setTextColor(getResources().getColor(R.color.green_color_text));
            }
            quotationPercentage.setText(percent);
            quotationIndex.setText(price);
            quotationValue.setText(change);
            quotationProgress.setProgress((int) ((double) quotaData.getBidVolume1().intValue()
                    / (quotaData.getBidVolume1().intValue() + quotaData.getAskVolume1().intValue()) * 100.0));
            buyCount.setText(String.valueOf(quotaData.getBidVolume1()));
            sellCount.setText(String.valueOf(quotaData.getAskVolume1()));
            buyLong.setText("买涨" + MoneyFormatter.formatPrice(quotaData.getAskPrice1(), product));
            buyShort.setText("买跌" + MoneyFormatter.formatPrice(quotaData.getBidPrice1(), product));
        }
    }

    private void initViews(View view) {
        refreshHandler = new RefreshHandler(this);
        // The product comes in as a Serializable argument under the key "productCode".
        product = (Product) getArguments().getSerializable("productCode");
        productName.setText(product.getProductName());
        productCode.setText(product.getProductCode());
        // For fund type 1 the recharge button is hidden and the balance label is relabelled.
        if (product.getFundType() == 1) {
            incomeRecharge.setVisibility(View.GONE);
            incomeTv1.setText("积分余额");
        }
        // Popup anchor; getActivity() must be non-null here, which holds during onCreateView.
        contentView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        bindViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts every fetch and the quote feed for the current product.
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the logged-out poll and, for logged-in users, the socket push; refreshAll on the
        // next resume starts them again.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();

        }
        if (UserSession.getInstance().isLogin()) {
            pauseQuotaPush();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every chart request queued under this fragment's tag before the views are
        // released.
        ExposureTracker.cancel(getRequestTag());
        releaseOnDestroy();
        if (kLineView != null) {
            kLineView = null;
        }
        if (trendView != null) {
            trendView = null;
        }
        if (mView != null) {
            mView = null;
        }
        // The picker popup is dismissed so it does not stay attached to the window after the
        // fragment goes.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poll is stopped here too, before ButterKnife unbinds the views it would update.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        releaseOnDestroyView();
        unbinder.unbind();
    }

    /**
     * Tab ids map to tab numbers: 0 one-minute, 1 five-minute, 2 fifteen-minute, 3 trend, 4
     * handicap, 5 day K-line. The K-line tabs use the same numbers as their periods, which lets
     * switchPeriod skip a repeat tap by comparing the period with currentTab.
     */
    @OnClick({R.id.ont_minutes_k, R.id.five_minutess_k, R.id.day_kline, R.id.fifteen_minutes, R.id.trend_chart,
            R.id.handicap, R.id.quotation_login, R.id.quotation_register, R.id.buy_long, R.id.buy_short, R.id.product_list_img,
            R.id.lighting_profit, R.id.lighting_lost, R.id.buy_count_tv,
            R.id.income_price_sale,R.id.income_recharge,
            R.id.buy_lightning})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.trend_chart:
                chartType = 1;
                // Re-tapping the active trend tab does nothing; otherwise paging resets and the
                // trend is fetched from page 0.
                if (currentTab != 3) {
                    currentTab = 3;
                    mChartSelectWidget.setTimeTip("");
                    resetChartState(true);
                    switchChart(1);
                    highlightTab(3);
                }
                break;
            case R.id.ont_minutes_k:
                switchPeriod(0);
                highlightTab(0);
                break;
            case R.id.handicap:
                // The handicap tab draws no chart: the quote panel takes the chart slot, the time
                // tip is hidden and the panel is filled from the latest quote.
                if (currentTab != 4) {
                    chartType = 3;
                    currentTab = 4;
                    mChartSelectWidget.setTimeTip("");
                    mChartSelectWidget.setTimeTipVisible(false);
                    mChartSelectWidget.setChartView(mView);
                    refreshQuotaView();
                    highlightTab(4);
                }
                break;
            case R.id.five_minutess_k:
                switchPeriod(1);
                highlightTab(1);
                break;
            case R.id.fifteen_minutes:
                switchPeriod(2);
                highlightTab(2);
                break;
            case R.id.day_kline:
                switchPeriod(5);
                highlightTab(5);
                break;
            case R.id.income_recharge:
                if (canTrade()) {
                    WebActivity.openMoneyIn(getActivity());
                } else {
                    promptOpenAccount();
                }
                break;
            case R.id.quotation_register:
                RegisterActivity.startRegisterPage(getActivity());
                break;
            case R.id.quotation_login:
                LoginActivity.start(getActivity(), true, false);
                break;
            case R.id.product_list_img:
                // On expanding, the list is made visible before the slide animation; on
                // collapsing, toggleProductList hides it when the animation ends.
                if (!productListExpanded) {
                    productImg.setImageResource(R.drawable.ic_arrow_up_q);
                    productLayout.setVisibility(View.VISIBLE);
                } else {
                    productImg.setImageResource(R.drawable.ic_arrow_down_q);
                }
                toggleProductList();
                break;
            case R.id.buy_long:
                if (!isLogin()) {
                    ToastUtils.show(R.string.un_login_prompt);
                    break;
                }
                // Fast repeat taps are ignored. Money-fund products need an opened account;
                // otherwise the direction is stored and the market status is requested, and that
                // reply opens the order screen.
                if (!ClickGuard.isFastClick()) {
                    if (!canTrade() && product.isMoneyFund()) {
                        promptOpenAccount();
                    } else {
                        setTradeDirection(true);
                    }
                }
                break;
            case R.id.buy_short:
                if (!isLogin()) {
                    ToastUtils.show(R.string.un_login_prompt);
                    break;
                }
                if (!ClickGuard.isFastClick()) {
                    if (!canTrade() && product.isMoneyFund()) {
                        promptOpenAccount();
                    } else {
                        setTradeDirection(false);
                    }
                }
                break;
            case R.id.lighting_profit:
                // Opens the count, profit and loss picker, which exists only after a fee config
                // has loaded.
                if (popupWindow != null)
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.lighting_lost:
                if (popupWindow != null)
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.buy_count_tv:
                if (popupWindow != null)
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.buy_lightning:
                if (!isLogin()) {
                    ToastUtils.show(R.string.un_login_prompt);
                    break;
                }
                if (!canTrade() && product.isMoneyFund()) {
                    promptOpenAccount();
                } else {
                    quotationLightingView.setVisibility(View.VISIBLE);
                    quotationIncomeView.setVisibility(View.VISIBLE);
                    // The new style is chosen from the value the flag still has before the toggle:
                    // while lightning mode is off the button switches to its enabled look.
                    if (!lightingEnabled) {
                        lightingTv.setText("已开启");
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_unlighting);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        lightingTv.setCompoundDrawables(drawable, null, null, null);
                        lightingTv.setTextColor(getResources().getColor(R.color.white1));
                        buyLightning.setBackgroundResource(R.drawable.btn_linghtning_open);
                    } else {
                        lightingTv.setText("闪电下单");
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_lightning_blue);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        lightingTv.setCompoundDrawables(drawable, null, null, null);
                        lightingTv.setTextColor(getResources().getColor(R.color.titlecolor));
                        buyLightning.setBackgroundResource(R.drawable.btn_linghtning_close);
                    }
                    // Over 500 ms the value runs from 1 to 0 and slides one row out by its width
                    // while the other slides in; lightningEnabled flips only at the end, so every
                    // frame reads the old value.
                    ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                    animator.setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (float) animation.getAnimatedValue();
                            if (!lightingEnabled) {
                                quotationLightingView.setTranslationX(quotationLightingView.getWidth()*fraction);
                                quotationIncomeView.setTranslationX(-quotationIncomeView.getWidth()*(1-fraction));
                            } else {
                                quotationLightingView.setTranslationX(quotationLightingView.getWidth()*(1-fraction));
                                quotationIncomeView.setTranslationX(-quotationIncomeView.getWidth()*fraction);
                            }
                        }
                    });
                    animator.start();
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!lightingEnabled) {
                                quotationLightingView.setVisibility(View.VISIBLE);
                                quotationIncomeView.setVisibility(View.GONE);
                            } else {
                                quotationIncomeView.setVisibility(View.VISIBLE);
                                quotationLightingView.setVisibility(View.GONE);
                            }
                            // The flag changes only when the animation ends; a second tap during
                            // those 500 ms therefore sees the old value.
                            lightingEnabled = !lightingEnabled;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                break;
            case R.id.income_price_sale:
                // Closing all positions is offered only when the last position load returned at
                // least one order.
                if (positionOrders == null || positionOrders.size() == 0) {
                    ToastUtils.show("当前没有该商品的持仓订单");
                } else {
                    closeAllPositions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Storing the direction before the status request matters, because the reply opens the order
     * screen for this direction.
     */
    public void setTradeDirection(boolean longOrder) {
        isLongOrder = longOrder;
        refreshMarketStatus();
    }

    /**
     * Fetches market status and trading time. The first reply after refreshAll only updates the
     * trade-time label and clears marketStatusPending; every later reply opens order configuration
     * instead. A buy tap whose reply arrives before that first one therefore only sets the label.
     */
    private void refreshMarketStatus() {
        showProgress();
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/product/queryStatusAndTimePeriod"))
                .param("productCode", product.getProductCode())
                .type(new TypeToken<Response<ProductMarketStatus>>() {}.getType())
                .listener(new Listener<Response<ProductMarketStatus>>() {
                    @Override
                    public void onResponse(Response<ProductMarketStatus> response) {
                        hideProgress();
                        // Replies for a paused or invisible fragment are dropped after hiding the
                        // progress indicator.
                        if (!isResumed() || !isVisible()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            marketStatus = response.getData();
                            if (marketStatusPending) {
                                // Closed or holiday shows the closed text, a rest break shows the
                                // rest text, and trading shows the automatic closing time.
                                if (response.getData().isClose() || response.getData().isHoliday()) {
                                    tradeTime.setTextColor(getResources().getColor(R.color.color10_trans));
                                    tradeTime.setText(getResources().getString(R.string.close_market));
                                } else if (response.getData().isRest()) {
                                    tradeTime.setTextColor(getResources().getColor(R.color.titlecolor));
                                    tradeTime.setText(getResources().getString(R.string.reset_market));
                                } else {
                                    tradeTime.setTextColor(getResources().getColor(R.color.red_color_text));
                                    tradeTime.setText("持仓至" + response.getData().getTime() + "自动平仓");
                                }
                                marketStatusPending = false;
                            } else {
                                openOrderConfigure();
                            }
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                }).errorListener(new ErrorHandler() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideProgress();
            }
        }).build().send(getRequestTag());
    }

    /**
     * In lightning mode the order is submitted at once; otherwise the order configuration screen
     * opens for long or short with the current quote, which may be null.
     */
    protected void openOrderConfigure() {
        if (marketStatus != null) {
            if (lightingEnabled) {
                submitLightningOrder();
            } else {
                if (isLongOrder)
                    NewOrderConfigureActivity.startProfitOrder(getActivity(), product, marketStatus, quotaData);
                else
                    NewOrderConfigureActivity.startLossOrder(getActivity(), product, marketStatus, quotaData);
            }
        }
    }

    /**
     * The status dialog helper is shown first, and when the status says a dialog is needed the
     * order stops there. Otherwise the order built from the picker is submitted with the current
     * time as its external id.
     */
    private void submitLightningOrder() {
        if (marketStatus != null) {
            MarketStatusDialog dialogHelper = new MarketStatusDialog(getActivity());
            dialogHelper.showStatus(marketStatus);
            if (marketStatus.shouldShowDialog()) {
                return;
            }
        }
        UserSession.getInstance().prepareOrder();
        FuturesPayOrderData order = buildPayOrderData();
        // No order is sent while no fee config has loaded, since buildPayOrderData returns null
        // then.
        if (order != null) {
            order.setStopProfit(order.getStopProfit());
            order.setStopLoss(order.getStopLoss());
            submitOrder(currentTimestamp(), order, null);
        }
    }

    /**
     * Builds the order from the picker selection and the fee config, or null while no fee config
     * has loaded. The selected indices must be in range.
     */
    private FuturesPayOrderData buildPayOrderData() {
        if (feeConfig == null)
            return null;
        FuturesPayOrderData data = new FuturesPayOrderData();
        data.setCount(selectedCount());
        data.setStopProfit(selectedProfit());
        data.setStopLoss(selectedLoss());
        data.setRate(feeConfig.getRate());
        data.setSurcharge(feeConfig.getSurcharge());
        data.setSign(feeConfig.getSign());
        data.setUnit(feeConfig.getUnit());
        data.setCounter_fee(feeConfig.getCounterfee());
        data.setGylx(feeConfig.getDeferFee());
        data.setGyzj(feeConfig.getDeferFund());
        data.setTrailStopLoss(0);
        data.setProductCode(product.getProductCode());
        data.setProductTypeId(product.getProductTypeId());
        data.setOneTenth(false);
        return data;
    }

    /**
     * A long order uses the best ask and a short order the best bid; without a quote the price is
     * null.
     */
    private Double getUserBuyPrice() {
        return quotaData == null ? null :
                (isLongOrder ? quotaData.getAskPrice1() : quotaData.getBidPrice1());
    }

    /**
     * Completes the order with the buy price, the quote time when a quote exists, the fund type,
     * the external id and the trade type (1 long, 2 short). Coupon ids are attached only when the
     * order uses a coupon. The progress indicator follows the submit callbacks.
     */
    private void submitOrder(String externalId, FuturesPayOrderData order, List<Coupon> couponList) {
        order.setUserBuyPrice(getUserBuyPrice());
        if (quotaData != null)
            order.setOrderTime(quotaData.getTimeStamp());
        order.setFundType(product.getFundType());
        order.setExternalId(externalId);
        order.setTradeType(isLongOrder ? 1 : 2);
        if (order.isUseCoupon()) {
            order.setCouponIds(couponList);
        }
        new OrderSubmitRequest(UserSession.getInstance().getToken(), order).submit(new OrderSubmitRequest.OrderSubmitCallback() {
            @Override
            public void onPayStart(Request<Response<Object>> request) {
                showProgress();
            }

            @Override
            public void onPayFailure(VolleyError error) {
                hideProgress();
                showSubmitFailedDialog();
            }

            @Override
            public void onPaySuccess(Response<Object> result) {
                hideProgress();
                timestampText = currentTimestamp();
                // A success shows a toast. A balance shortage leads to recharge for money-fund
                // products and a score message otherwise, and any other failure shows the server
                // message.
                if (result.isSuccess()) {
                    showSubmitSuccess();
                } else if (OrderSubmitRequest.isBalanceNotEnough(result.getCode())) {
                    if (product.isMoneyFund()) {
                        showRechargeDialog(result.getMsg());
                    } else {
                        showScoreNotEnough();
                    }
                } else {
                    showErrorDialog(result.getMsg());
                }
            }
        }, 2, "cash");
    }

    private void showScoreNotEnough() {
        showSubmitFailed(R.string.score_not_enough);
    }

    /**
     * Both buttons only dismiss the dialog, and it cannot be cancelled by touching outside.
     */
    private void showSubmitFailedDialog() {
        new SimpleAlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.submit_failed))
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.back_to_hall, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Recharge opens the money-in page only while the activity still exists; the negative button
     * just dismisses.
     */
    private void showRechargeDialog(String msg) {
        showConfirmDialog(msg, R.string.recharge, R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() != null) {
                    WebActivity.openMoneyIn(getActivity());
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    private void showSubmitSuccess() {
        ToastUtils.show("申报成功");
    }

    //全部平仓
    private void closeAllPositions() {
        showProgress();
        ClosePositionRequest closeOrder = new ClosePositionRequest();
        closeOrder.setCallback(new ClosePositionRequest.ClosePositionCallback() {

            @Override
            public void onFailure() {
                hideProgress();
            }

            @Override
            public void onResponse(Response response) {
                hideProgress();
                ToastUtils.show(response.getMsg());
                if (response.isSuccess()) {
                    requestUserAmount();
                    requestPositionList();
                }
            }
        });
        closeOrder.setProductCode(product.getProductCode());
        closeOrder.setFundType(product.getFundType());
        closeOrder.setTime(DateFormatter.getCurrentTime());
        closeOrder.closeAll();
    }

    /**
     * @param tab 设置Tab框为选中状态并取消其他Tab框的选中状态
     */
    private void highlightTab(int tab) {
        switch (tab) {
            case 0:
                setTabSelected(oneMinutesTv, trendChartTv, fiveMinutesTv, fifteenMinutesTv, dayKlineTv, handicapTv);
                setTabContentVisible(oneMinutesLine, trendChartLine, fiveMinutesLine, fifteenMinutesLine, dayKineLine, handicapLine);
                break;
            case 1:
                setTabSelected(fiveMinutesTv, trendChartTv, oneMinutesTv, fifteenMinutesTv, dayKlineTv, handicapTv);
                setTabContentVisible(fiveMinutesLine, trendChartLine, oneMinutesLine, fifteenMinutesLine, dayKineLine, handicapLine);
                break;
            case 2:
                setTabSelected(fifteenMinutesTv, trendChartTv, oneMinutesTv, fiveMinutesTv, dayKlineTv, handicapTv);
                setTabContentVisible(fifteenMinutesLine, trendChartLine, oneMinutesLine, fiveMinutesLine, dayKineLine, handicapLine);

                break;
            case 3:
                setTabSelected(trendChartTv, oneMinutesTv, fiveMinutesTv, fifteenMinutesTv, dayKlineTv, handicapTv);
                setTabContentVisible(trendChartLine, oneMinutesLine, fiveMinutesLine, fifteenMinutesLine, dayKineLine, handicapLine);

                break;
            case 4:
                setTabSelected(handicapTv, trendChartTv, oneMinutesTv, fiveMinutesTv, fifteenMinutesTv, dayKlineTv);
                setTabContentVisible(handicapLine, trendChartLine, oneMinutesLine, fiveMinutesLine, fifteenMinutesLine, dayKineLine);

                break;
            case 5:
                setTabSelected(dayKlineTv, trendChartTv, oneMinutesTv, fiveMinutesTv, fifteenMinutesTv, handicapTv);
                setTabContentVisible(dayKineLine, trendChartLine, oneMinutesLine, fiveMinutesLine, fifteenMinutesLine, handicapLine);

                break;
        }

    }

    /**
     * Marks the first text view selected and the other five unselected.
     */
    private void setTabSelected(TextView tabSelected, TextView s1, TextView s2, TextView s3, TextView s4, TextView s5) {
        tabSelected.setSelected(true);
        s1.setSelected(false);
        s2.setSelected(false);
        s3.setSelected(false);
        s4.setSelected(false);
        s5.setSelected(false);
    }

    /**
     * Shows the underline of the selected tab and hides the five others.
     */
    private void setTabContentVisible(View content, View s1, View s2, View s3, View s4, View s5) {
        content.setVisibility(View.VISIBLE);
        s1.setVisibility(View.GONE);
        s2.setVisibility(View.GONE);
        s3.setVisibility(View.GONE);
        s4.setVisibility(View.GONE);
        s5.setVisibility(View.GONE);
    }

    /**
     * Called with periods 0, 1, 2 and 5 only. Period 5 switches to day mode, and all others are
     * intraday. The latest bar and the floating box are cleared, paging restarts, and page 0 is
     * fetched as chart type 2. The refresh loop is restarted with a first delay up to the next
     * period boundary.
     */
    private void switchPeriod(int period) {


        if (period == currentTab) {
            return;
        }
        needsReload = true;
        chartType = 2;
        klinePeriod = period;

        if (period == 5) {
            dayKlineMode = true;
        } else {
            dayKlineMode = false;
        }
        kLineView.setLatestModel(null);
        mChartSelectWidget.hideFloatingBox();
        mChartSelectWidget.setChartView(kLineView);
        mChartSelectWidget.setTimeTip("");
        resetChartState(true);
        requestKLine(buildKLineRequest(klinePage, 2, period));
        refreshDelayMs = nextBoundaryDelay(period);
        startRefresh(period);
        currentTab = period;
    }

    /**
     * Resets the three page counters and starts a fresh stitching buffer; the time tip is made
     * visible again and cleared only when cleanTip is true.
     */
    private void resetChartState(boolean cleanTip) {
        klinePage = 0;
        trendPage = 0;
        klineLoadPage = 0;
        dataBuffer = new StringBuilder();
        mChartSelectWidget.setTimeTipVisible(true);
        if (cleanTip) {
            mChartSelectWidget.setTimeTip("");
        }
    }

    /**
     * Type 1 shows the trend and fetches with period 0; type 2 shows the K-line chart with the
     * current period; other values do nothing.
     */
    private void switchChart(int type) {
        firstLoad = true;
        switch (type) {
            case 1:
                mChartSelectWidget.setChartView(trendView);
                requestTrend(buildKLineRequest(klinePage, type, 0));
                break;
            case 2:
                mChartSelectWidget.setChartView(kLineView);
                requestKLine(buildKLineRequest(klinePage, type, klinePeriod));
                break;
            default:
                break;
        }
    }

    //算出k线时间戳
    private Long alignTimestamp(int period) {
        Long base = getQuotaTimestamp();
        switch (period) {
            case 0:
                base = getQuotaTimestamp();
                break;
            case 1:
                base = getQuotaTimestamp() - getQuotaTimestamp() % (5 * 60 * 1000);
                break;
            case 2:
                base = getQuotaTimestamp() - getQuotaTimestamp() % (15 * 60 * 1000);
                break;
            case 5:
                base = (getQuotaTimestamp());
                break;
        }
        return base;
    }

    /**
     * 0 stands in for the timestamp until the first quote has arrived.
     */
    private Long getQuotaTimestamp() {
        if (quotaData == null) {
            return 0L;
        }
        return quotaData.getTimeStampValue();
    }

    //距下一个周期边界的延迟（再加5秒）
    private Long nextBoundaryDelay(int period) {
        Long base = getQuotaTimestamp();
        switch (period) {
            case 0:
                base = 1 * 60 * 1000 - (base % (1 * 60 * 1000)) + 5 * 1000;
                break;
            case 1:
                base = 5 * 60 * 1000 - (base % (5 * 60 * 1000)) + 5 * 1000;
                break;
            case 2:
                base = 15 * 60 * 1000 - (base % (15 * 60 * 1000)) + 5 * 1000;
                break;
            case 5:
                base = 15 * 60 * 1000 - (base % (15 * 60 * 1000)) + 5 * 1000;
                break;

        }
        return base;
    }

    /**
     * The quote panel shown on the handicap tab; switchProduct updates its product.
     */
    private void initQuotationView() {
        mView = new QuotationView(getActivity());
        mView.setProduct(product);
    }

    /**
     * Sets up the K-line chart: the selection listener positions the floating box, and the gesture
     * listener keeps the time tip current and loads older bars on a drag at the left edge.
     */
    private void initKLineView() {
        kLineView = new KLineView(getActivity());
        kLineView.initStyle();
        kLineView.setDecimals(product.getPriceScale());
        kLineView.setOnChartValueSelectedListener(new ChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry preEntry, Entry entry, int dataSetIndex, Highlight highlight) {
                int xIndex = entry.getXIndex();
                int lowestVisibleXIndex = kLineView.getLowestVisibleXIndex();
                // 选中点位于右半边时浮框显示在左侧
                boolean showFBLeft = xIndex - lowestVisibleXIndex > (kLineView.getHighestVisibleXIndex() - lowestVisibleXIndex) / 2;
                updateFloatingLabels((KLineModel) preEntry, (KLineModel) entry, showFBLeft);
                selectedKLine = (KLineModel) entry;
            }

            @Override
            public void onNothingSelected() {
                mChartSelectWidget.hideFloatingBox();
                selectedKLine = null;

            }
        });
        kLineView.setOnChartGestureListener(new ChartDataHelper.ChartGestureCallback() {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastGesture) {
                super.onChartGestureEnd(me, lastGesture);
            }

            @Override
            public void onChartScale(MotionEvent me, float distanceX, float distanceY) {
                updateTimeTip();
            }

            @Override
            public void onChartTranslate(MotionEvent me, float distanceX, float distanceY) {
                updateTimeTip();
                // Older bars load only in intraday mode, when no load is running, when the drag
                // distance is 200 or more and when the first bar is already visible.
                if (isIntraday() && !loadingMore && distanceX >= 200 && kLineView.getLowestVisibleXIndex() == 0) {
                    loadMoreKLine();
                }
            }
        });
    }

    /**
     * Shows the floating box on the given side and fills it with the time of the end candle and
     * the price change from the start candle; a null end candle leaves the box untouched.
     */
    private void updateFloatingLabels(KLineModel startKLineModel, KLineModel endKLineModel, boolean showLeft) {
        if (endKLineModel != null) {
            TextView timeTv, priceTv;
            if (showLeft) {
                mChartSelectWidget.showFloatingBox(ChartSelectWidget.Direction.LEFT);
                timeTv = mChartSelectWidget.getFBTimeLeft();
                priceTv = mChartSelectWidget.getFBPriceLeft();
            } else {
                mChartSelectWidget.showFloatingBox(ChartSelectWidget.Direction.RIGHT);
                timeTv = mChartSelectWidget.getFBTimeRight();
                priceTv = mChartSelectWidget.getFBPriceRight();
            }
            timeTv.setText(ChartDataHelper.formatTime(getActivity(), endKLineModel, isIntraday()));
            priceTv.setText(ChartDataHelper.formatPrice(getActivity(), startKLineModel, endKLineModel, product.getPriceScale()));
        }
    }

    /**
     * 滑动加载K线图更多数据
     */
    private void loadMoreKLine() {
        loadingMore = true;
        klineLoadPage++;
        ExposureTracker.add(new StringRequest(ChartDataHelper.buildChartUrl(klineLoadPage, product.getProductCode(), chartType, klinePeriod),

                new Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        loadingMore = false;
                        if (!isResumed() || data == null || data.length() == 0) {
                            return;
                        }
                        ArrayList<CandleEntry> yVals = new ArrayList<>();
                        ArrayList<String> xVals = new ArrayList<>();
                        List<KLineModel> modelList = ChartDataHelper.parseKLine(data);
                        kLineModels.addAll(0, modelList);
                        int delta = modelList.size();
                        AppLogger.error("data size = " + kLineModels.size());
                        ChartDataHelper.fillKLineData(xVals, yVals, kLineModels, !isIntraday());
                        kLineView.setData(xVals, yVals, getQuotaTimestamp());
                        kLineView.moveViewToRatio((float) delta / kLineModels.size());
                    }
                },


                new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        loadingMore = false;
                    }
                }), getRequestTag());
    }

    /**
     * Like loadMoreKLine but for the trend: older points go in front of trendModels, and the
     * existing line data is updated in place before the view moves by the share of new points. The
     * page counter is trendPage, which loadNextTrendPage keeps in step.
     */
    private void loadMoreTrend() {
        loadingMore = true;
        trendPage++;
        ExposureTracker.add(new StringRequest(buildKLineRequest(trendPage, chartType, 0),

                new Listener<String>() {
                    @Override
                    public void onResponse(String data) {

                        if (!isResumed()) {
                            return;
                        }
                        loadingMore = false;
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        //解析trend数据
                        List<TrendViewModel> tendModelList = ChartDataHelper.parseTrend(data);
                        int delta = tendModelList.size();
                        trendModels.addAll(0, tendModelList);
                        //创建x轴集合
                        ArrayList<String> xVals = new ArrayList<String>();
                        //创建y轴集合
                        ArrayList<Entry> yVals = new ArrayList<>();
                        //添加分时图数据
                        ChartDataHelper.fillTrendData(xVals, yVals, trendModels);
                        AppLogger.error("data size = " + trendModels.size());

                        LineData lineData = trendView.getLineData();
                        LineDataSet set = (LineDataSet) lineData.getDataSetByIndex(0);
                        lineData.setXVals(xVals);
                        set.setYVals(yVals);
                        //设置数据
                        trendView.setData(lineData);
                        trendView.moveViewToRatio((float) delta / xVals.size());
                    }
                },

                new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        loadingMore = false;
                        super.onError(error);
                    }
                }), getRequestTag());
    }

    /**
     * Sets up the trend chart with the product's price precision and day points; a drag of 200 or
     * more while the leftmost visible index is 20 or lower loads older points when no load is
     * running.
     */
    private void initTrendView() {
        trendView = new TrendView(getActivity());
        trendView.initStyle();

        trendView.setDecimals(product.getPriceScale());

        trendView.setDayPoints(product.getDayPoints());

        trendView.setOnChartGestureListener(new ChartDataHelper.ChartGestureCallback() {
            @Override
            public void onChartScale(MotionEvent me, float distanceX, float distanceY) {
                updateTimeTip();
            }

            @Override
            public void onChartTranslate(MotionEvent me, float distanceX, float distanceY) {
                updateTimeTip();
                if (!loadingMore && distanceX >= 200 && trendView.getLowestVisibleXIndex() <= 20) {
                    loadMoreTrend();
                }
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastGesture) {
            }

        });
    }

    //闪电下单的手数、止盈、止损选择框
    private void showCountPicker(List<String> counts, List<String> revenues, List<String> losses) {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View subViewCount = layoutInflater.inflate(R.layout.lighting_wheelview_layout, null, false);
        popupWindow = new PopupWindow(subViewCount, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setTouchable(true);


        TextView canelbtn = (TextView) subViewCount.findViewById(R.id.lighting_cancle);
        TextView confirmbtn = (TextView) subViewCount.findViewById(R.id.lighting_comfir);

        WheelView countView = subViewCount.findViewById(R.id.lighting_count_wheel);
        WheelView revenueView = subViewCount.findViewById(R.id.lighting_profit_wheel);
        WheelView lossView = subViewCount.findViewById(R.id.lighting_loss_wheel);

        countView.setData(counts);
        revenueView.setData(revenues);
        lossView.setData(losses);

        countView.setSelectedItemPosition(selectedCountIndex);
        revenueView.setSelectedItemPosition(profitIndex);
        lossView.setSelectedItemPosition(lossIndex);


        countView.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {

            }

            @Override
            public void onWheelSelected(int position) {
                selectedCountIndex = position;
                revenueView.setData(Arrays.asList(buildProfitOptions(selectedCount())));
                lossView.setData(Arrays.asList(buildLossOptions(selectedCount())));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedCountIndex = confirmedCountIndex;
                countView.setSelectedItemPosition(confirmedCountIndex);
                revenueView.setSelectedItemPosition(profitIndex);
                lossView.setSelectedItemPosition(lossIndex);
            }
        });


        canelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCountIndex = confirmedCountIndex;
                countView.setSelectedItemPosition(confirmedCountIndex);
                revenueView.setSelectedItemPosition(profitIndex);
                lossView.setSelectedItemPosition(lossIndex);
                popupWindow.dismiss();
            }
        });
        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm stores the count from the last wheel selection and then reads the
                // wheels. The dismiss that follows runs the dismiss listener, which copies
                // confirmedCountIndex back into selectedCountIndex, so both end up with the last
                // selected count.
                confirmedCountIndex = selectedCountIndex;
                selectedCountIndex = countView.getSelectedItemPosition();
                lossIndex = lossView.getSelectedItemPosition();
                profitIndex = revenueView.getSelectedItemPosition();
                refreshFeeUi();
                popupWindow.dismiss();
            }
        });


    }

    //商品列表展开/收起动画
    private void toggleProductList() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                if (!productListExpanded) {
                    productView.setTranslationY(-productView.getHeight() * fraction);
                } else {
                    productView.setTranslationY(-productView.getHeight() * (1-fraction));
                    if(fraction==0){
                        productLayout.setVisibility(View.GONE);
                    }
                }
                if ( fraction==0) {
                    productListExpanded = !productListExpanded;
                }
            }
        });
        animator.start();
    }

    /**
     * Builds a four-column grid with three headers, each followed by its products. Products with
     * isProductFuture go under the first header, plate 1 under the second and plate 0 under the
     * third; other products appear under none. The current product starts checked.
     */
    private void populateProductList(List<Product> products) {
        if (productView != null) {
            productView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

            sections = new ArrayList<>();
            List<FuturesSection> internationFtures = new ArrayList<>();
            List<FuturesSection> startTradingFtures = new ArrayList<>();
            List<FuturesSection> interiorFtures = new ArrayList<>();

            FuturesSection internationFuturesSection = new FuturesSection(true, "股指期货");
            FuturesSection startTradingFuturesSection = new FuturesSection(true, "国际期货");
            FuturesSection interiorFutureSection = new FuturesSection(true, "国内期货");

            for (Product product : products) {
                FuturesSection futuresSection = new FuturesSection(product);
                if (product.getProductCode().equals(QuotationFragment.this.product.getProductCode())) {
                    futuresSection.setChecked(true);
                }
                if (product.getPlate() == 1 && !product.isProductFuture()) {
                    startTradingFtures.add(futuresSection);
                }
                else if (product.getPlate() == 0 && !product.isProductFuture()) {
                    interiorFtures.add(futuresSection);
                }
                else if (product.isProductFuture()) {
                    internationFtures.add(futuresSection);
                }
            }
            sections.add(internationFuturesSection);
            sections.addAll(internationFtures);
            sections.add(startTradingFuturesSection);
            sections.addAll(startTradingFtures);
            sections.add(interiorFutureSection);
            sections.addAll(interiorFtures);

            mAdapter = new ProductWindowAdapter(R.layout.product_content_layout, R.layout.product_title_layout, sections);

            productView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Headers and the already selected product are ignored; otherwise the tapped
                    // item becomes the only one checked once its quote page opens.
                    if (!sections.get(position).isHeader && !sections.get(position).isChecked()) {
                        Product product_temp = sections.get(position).t;
                        if (product_temp != null) {
                            // The tapped code is checked with the server under the current fund
                            // type before switching.
                            new ProductQueryRequest().setCallback(new ProductQueryRequest.ProductQueryCallback() {

                                @Override
                                public void onStart() {
                                    showProgress();
                                }

                                @Override
                                public void onSuccess(Product product) {
                                    hideProgress();
                                    // A product that cannot open a quote page gets a message
                                    // instead, and the grid check mark stays where it was.
                                    if (product.canGoQuotation()) {
                                        // The check mark moves to the tapped item, and the old
                                        // product's poll and socket push stop before switchProduct
                                        // replaces the product field, since unsubscribing uses
                                        // that field's code.
                                        for (FuturesSection s : sections) {
                                            s.setChecked(false);
                                        }
                                        sections.get(position).setChecked(true);
                                        mAdapter.notifyDataSetChanged();
                                        if (subscription != null && !subscription.isDisposed()) {
                                            subscription.dispose();
                                        }
                                        if (UserSession.getInstance().isLogin()) {
                                            pauseQuotaPush();
                                        }
                                        // The new product takes the current product's fund type;
                                        // lightning mode is turned off, everything is reloaded and
                                        // the grid collapses.
                                        sections.get(position).t.setFundType(QuotationFragment.this.product.getFundType());
                                        QuotationFragment.this.switchProduct(sections.get(position).t);
                                        lightingEnabled = false;
                                        resetLightingUi();
                                        refreshAll();
                                        productImg.setImageResource(R.drawable.ic_arrow_down_q);
                                        toggleProductList();
                                    } else {
                                        showSubmitFailed(R.string.hall_coming_soon);
                                    }
                                }

                                @Override
                                public void onFailure(String code) {
                                    hideProgress();
                                    ToastUtils.show(code);

                                }

                            }).query(product_temp.getProductCode(), QuotationFragment.this.product.getFundType(), getRequestTag());
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the lightning button to its off style and places the lightning row one width to the
     * left while the income row sits at 0, matching lightningEnabled being false.
     */
    private void resetLightingUi() {

        lightingTv.setText("闪电下单");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_lightning_blue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lightingTv.setCompoundDrawables(drawable, null, null, null);
        lightingTv.setTextColor(getResources().getColor(R.color.titlecolor));
        buyLightning.setBackgroundResource(R.drawable.btn_linghtning_close);
        quotationLightingView.setTranslationX(-quotationLightingView.getWidth());
        quotationIncomeView.setTranslationX(0);

    }

    /**
     * Writes the selected count, profit and loss and recomputes the fee and margin; it needs a
     * loaded fee config with multiples, because selectedCount indexes the option array.
     */
    private void refreshFeeUi() {
        buyCountTv.setText(String.valueOf(selectedCount()));
        lightingProfit.setText(MoneyFormatter.formatMoney(selectedProfit()));
        lightingLost.setText(MoneyFormatter.formatMoney(selectedLoss()));
        updateFeeLabel();
        updateMargin();
    }

    /**
     * With no positions the label shows "--" in red. Otherwise the total comes from the orders
     * alone when no quote is present, or is priced with the current quote.
     */
    private void updateProfitLoss(boolean hasQuotaData) {
        if (ListUtils.isEmpty(positionOrders)) {
            int color = getResources().getColor(R.color.red_color_text);

            incomeProfitorloss.setTextColor(color);
            incomeProfitorloss.setText("--");
        } else {
            double totalProfitLoss;
            if (!hasQuotaData || ListUtils.isEmpty(positionOrders)) {
                totalProfitLoss = PositionOrder.totalProfit(positionOrders);
            } else {
                totalProfitLoss = PositionOrder.totalProfit(positionOrders, quotaData);
            }
            showProfitLoss(new BigDecimal(totalProfitLoss));
        }
    }

    /**
     * 显示持仓盈亏
     *
     * @param amount
     */
    public void showProfitLoss(BigDecimal amount) {
        // The label shows the absolute amount with a sign: red with "+" when isProfit holds for
        // the amount, green with "-" otherwise.
        String profit = MoneyFormatter.formatMoney(amount.abs());
        if (BigDecimalUtils.isProfit(amount)) {
            int color = getResources().getColor(R.color.red_color_text);
            // 盈利
            incomeProfitorloss.setTextColor(color);
            incomeProfitorloss.setText("+" + profit);
        } else {
            int color = getResources().getColor(R.color.green_color_text);
            // 亏损
            incomeProfitorloss.setTextColor(color);
            incomeProfitorloss.setText("-" + profit);
        }
        if (quotaData == null) {
            return;
        }
    }

    /**
     * Products that are not money funds can always be traded; money-fund products need an opened
     * account.
     */
    private boolean canTrade() {
        return UserSession.getInstance().isAccountOpened() || !product.isMoneyFund();
    }

    /**
     * Shows the account-opening dialog only while the fragment is attached to an activity.
     */
    protected void promptOpenAccount() {
        if (getActivity() != null) {
            showOpenAccountDialog(getActivity());
        }
    }

    //开户dialog
    public void showOpenAccountDialog(Activity activity) {
        // Cannot be cancelled by touching outside; the positive button dismisses and opens the
        // account-opening page, and the negative one only dismisses.
        new SimpleAlertDialog.Builder(activity)
                .setMessage(R.string.please_active_firm_offer_account)
                .setPositiveButton(R.string.active, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openAccountPage();
                    }
                }).setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    //跳转开户页面
    public void openAccountPage() {
        AccOpenActivity.start(getActivity());
    }
}
