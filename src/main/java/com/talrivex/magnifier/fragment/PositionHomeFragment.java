/*
 * Shows the signed-in user's open positions for one fund type, live or practice, as a list under a
 * fund header, or an empty layout when there are none, or a login prompt when signed out.
 * refreshData is the main entry point: it loads the user's finances, loading the home page first
 * when a live account has no account info, then the position orders, and then registers
 * quoteListener on the quote socket. Live quotes reprice the shared positions list and recompute
 * the total profit for both fund views. The refreshEnabled flag is set by page changes, pause,
 * hide, touch and scroll, and it gates quote handling, market status fetches and practice-mode
 * subscribe calls. Closing one or all positions refetches the data and starts a short
 * handler-driven polling cycle for the user amount, while a separate 15 s loop refreshes market
 * status for as long as the view exists.
 */
package com.talrivex.magnifier.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.MsgCenterActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.order.OrderRecordActivity;
import com.talrivex.magnifier.activity.position.PositionEditActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.activity.simulation.NewSimulationPracticeActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;
import com.talrivex.magnifier.model.socket.SocketConfig;
import com.talrivex.magnifier.view.PositionFundNoView;
import com.talrivex.magnifier.view.PositionFundView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.ClosePositionRequest;
import unnamed.DateFormatter;
import unnamed.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import unnamed.ExposureTracker;
import unnamed.ListUtils;
import unnamed.MarketStatusFetcher;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import unnamed.PositionListAdapter;
import unnamed.ProductQueryRequest;
import unnamed.QuoteSocketManager;
import unnamed.RequestBuilder;
import io.reactivex.Observer;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * Serves three listener roles: view clicks, close-all from either fund view, and per-row actions
 * from the adapter.
 */
public class PositionHomeFragment extends BaseMainFragment implements View.OnClickListener, PositionFundView.OnAllCloseListener, PositionListAdapter.PositionItemListener {
	/**
	 * isRealTrade is true only for this value, and a missing fund type argument also reads as 0.
	 */
	public static final int FUND_TYPE_LIVE = 0;
	public static final int FUND_TYPE_PRACTICE = 1;

	private static String fundTypeKey = "FUND_TYPE";
	private static String positionTypeKey = "POSTATION_TYPE";
	/**
	 * What codes handled by the handler below; MSG_PROFIT_REFRESH drives the market status loop
	 * rather than a profit calculation.
	 */
	private static final int MSG_START_POLL = 10001;
	private static final int MSG_POLL_TICK = 10002;
	private static final int MSG_PROFIT_REFRESH = 10003;
	private static final int PROFIT_REFRESH_DELAY_MS = 15000;

	ListView listView;
	View btnOrders;
	LinearLayout noPositionLayout;
	View noLoginLayout;
	private RelativeLayout titleBar;
	private PositionFundView fundHeaderView;
	private PositionFundView fundView;
	private PositionFundNoView fundNoView;

	private List<PositionOrder> positions;
	private PositionListAdapter positionAdapter;

	/**
	 * Set true by resume, unhide and page 1, false by pause, hide and other pages; touch makes it
	 * true only on ACTION_UP and scrolling only when idle, so quotes and market status are skipped
	 * mid-gesture.
	 */
	private boolean refreshEnabled = true;
	private int fundType = FUND_TYPE_LIVE;
	/**
	 * Poll ticks left in the current cycle; the handler decrements it per fetch and resets it to 3
	 * when a cycle ends.
	 */
	private int retryCount = 3;
	/**
	 * A value of 1 hides the title bar in bindViews.
	 */
	private int positionType = 0;

	/**
	 * Both values are read back by readArguments under the same keys.
	 */
	public static PositionHomeFragment newInstance(int fundType, int positionType) {

		PositionHomeFragment fragment = new PositionHomeFragment();
		Bundle args = new Bundle();
		args.putInt(positionTypeKey, positionType);
		args.putInt(fundTypeKey, fundType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPageChanged(int pageIndex) {
		// Only page index 1 enables refreshing; for example, index 0 leaves refreshEnabled false
		// and goes to the else branch.
		refreshEnabled = pageIndex == 1;
		if (refreshEnabled) {
			updateViewVisibility();
			// Each item the inherited observable emits, delayed 100 ms, calls refreshData; errors
			// and completion are ignored.
			observable.delay(100L, TimeUnit.MILLISECONDS).subscribe(new Observer() {
				@Override public void onSubscribe(@NonNull Disposable disposable) {

				}

				@Override public void onNext(@NonNull Object o) {
					refreshData();
				}

				@Override public void onError(@NonNull Throwable throwable) {

				}

				@Override public void onComplete() {

				}
			});
		} else {
			// currentPage is assigned only after this branch, so the check runs before the new
			// page index is stored.
			if (isCurrentPage(1)) {
				unsubscribeQuotes();
			}
		}
		currentPage = pageIndex;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabIndex(1);
		currentPage = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: bindViews creates listView and both fund views that setupAdapter and
		// updateViewVisibility use, and scheduleProfitRefresh starts the loop that only
		// onDestroyView stops.
		View view = inflater.inflate(R.layout.fragment_position, container, false);

		bindViews(view);
		setStatusBarPadding(titleBar);
		setupAdapter();
		updateViewVisibility();
		scheduleProfitRefresh();
		return view;
	}

	@Override
	protected void readArguments(Bundle bundle) {
		super.readArguments(bundle);
		// getInt returns 0 for a missing key, so absent arguments mean live trading and position
		// type 0.
		fundType = bundle.getInt(fundTypeKey);
		positionType = bundle.getInt(positionTypeKey);
	}

	private void setupAdapter() {
		// positions starts as the same empty list the adapter holds; fetchPositionOrders later
		// replaces the field, and refreshList hands the new list to the adapter.
		positionAdapter = new PositionListAdapter(getActivity(), positions = new ArrayList<PositionOrder>());
		listView.setAdapter(positionAdapter);
		positionAdapter.setItemListener(this);
		fundHeaderView.setFundType(fundType);
		fundView.setFundType(fundType);
	}

	private void bindViews(View view) {
		noLoginLayout = view.findViewById(R.id.layout_no_login);
		titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
		btnOrders = view.findViewById(R.id.btn_orders);
		btnOrders.setOnClickListener(this);
		if (positionType == 1) {
			titleBar.setVisibility(View.GONE);
		}
		listView = (ListView) view.findViewById(R.id.listView_position);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The message center button gets its own listener here rather than going through onClick.
		view.findViewById(R.id.msg_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgCenterActivity.start(getContext());
			}
		});

		Button btnLogin = (Button) view.findViewById(R.id.btn_login);
		Button btnRegister = (Button) view.findViewById(R.id.btn_register);

		noPositionLayout = (LinearLayout) view.findViewById(R.id.layout_no_position);
		// The empty-state layout has its own fund view and buttons; its btn_orders shares the id
		// of the title-bar button, so one onClick case serves both.
		View noPositionView = getActivity().getLayoutInflater().inflate(R.layout.layout_gold_nobuy, noPositionLayout, false);
		fundNoView = (PositionFundNoView) noPositionView.findViewById(R.id.layout_fund_no_position);
		fundView = (PositionFundView) noPositionView.findViewById(R.id.layout_fund_position);
		fundView.setAllClose(this);
		noPositionView.findViewById(R.id.btn_orders).setOnClickListener(this);
		noPositionView.findViewById(R.id.btn_go_trade).setOnClickListener(this);
		noPositionView.findViewById(R.id.order_immediately).setOnClickListener(this);
		noPositionLayout.addView(noPositionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		// Created in code as the list header, so it scrolls with the rows; it gets the same hold
		// count and profit updates as fundView.
		fundHeaderView = new PositionFundView(getActivity());
		fundHeaderView.setAllClose(this);
		listView.addHeaderView(fundHeaderView);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the list, so scrolling still works while the
				// flag follows the finger.
				refreshEnabled = event.getAction() == MotionEvent.ACTION_UP;
				return false;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				refreshEnabled = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Practice mode shows a back button and the practice title, hides the title bar, and tells
		// a hosting NewSimulationPracticeActivity that positions are showing.
		if (!isRealTrade()) {
			view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_back).setOnClickListener(this);
			((TextView) view.findViewById(R.id.tv_product)).setText(R.string.practice_area);
			titleBar.setVisibility(View.GONE);
			if (getActivity() instanceof NewSimulationPracticeActivity) {
				((NewSimulationPracticeActivity) getActivity()).setPositionShowing(true);
			}
		}
	}

	@Override protected boolean isRealTrade() {
		return fundType == FUND_TYPE_LIVE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				goLogin();
				break;
			case R.id.btn_register:
				RegisterActivity.startRegister(getActivity(), null);
				break;
			case R.id.btn_orders:
				// Order records need a session; when signed out a toast asks the user to log in
				// and nothing opens.
				if (!UserSession.getInstance().isLogin()) {
					ToastUtils.show("您当前未登录，请登录后再试");
					return;
				}
				OrderRecordActivity.start(getContext(), fundType);
				break;
			case R.id.btn_go_trade:
				goTrade();
				break;
			// Inside MainActivity this switches to tab 0 with false, where goTrade passes true;
			// inside QuotationActivity it finishes that activity.
			case R.id.order_immediately:
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).switchTab(0, false);
				} else if (getActivity() instanceof QuotationActivity) {
					getActivity().finish();
				}
				break;
			case R.id.msg_center:
				MsgCenterActivity.start(getActivity());
				break;
			case R.id.btn_back:
				getActivity().finish();
				break;

		}
	}

	/**
	 * Unlike onClosePosition, the success path runs without an isResumed check, refetching
	 * positions and finances and then starting the polling cycle; a failure only hides the loading
	 * indicator.
	 */
	private void closeAllPositions() {
		showLoading();
		ClosePositionRequest request = new ClosePositionRequest();
		request.setCallback(new ClosePositionRequest.ClosePositionCallback() {
			@Override
			public void onResponse(Response response) {
				hideLoading();
				if (response.isSuccess()) {
					fetchPositionOrders();
					ToastUtils.show(response.getMsg());
					fetchUserAmount();
					startPolling();
				} else {
					ToastUtils.show(response.getMsg());
				}
			}

			@Override
			public void onFailure() {
				hideLoading();
			}
		});
		request.setFundType(fundType);
		request.setTime(DateFormatter.getCurrentTime());
		request.closeAll();
	}

	private void updateViewVisibility() {
		// When signed in, updateEmptyState picks between the list and the empty layout; when
		// signed out, both are hidden behind the login prompt.
		if (isLoggedIn())//已登陆
		{
			noLoginLayout.setVisibility(View.GONE);
			updateEmptyState();
		} else {//未登陆
			listView.setVisibility(View.GONE);
			noPositionLayout.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
		}
	}

	private void goLogin() {
		LoginActivity.start(getActivity());
	}

	private void goTrade() {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).switchTab(0, true);
		}
		else if(getActivity() instanceof NewSimulationPracticeActivity)
		{
			((NewSimulationPracticeActivity) getActivity()).switchTab(2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returns early when the host MainActivity shows a tab other than 1 or the fragment is not
		// visible, so a background tab does no fetching.
		if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentTab() != 1) return;
		if (!isVisible()) return;

		refreshEnabled = true;
		updateViewVisibility();
		refreshData();
	}

	private void fetchUserHome() {
		if (!isLoggedIn()) {
			return;
		}
		new RequestBuilder()
				.url(ApiUrls.buildUrl("/lt-interface/api/user/getUserHomePage"))
				.addParam("token", UserSession.getInstance().getToken())
				.type(new TypeToken<ListResponse<AccountInfoListModel>>() {
				}.getType())
				.listener(new Listener<ListResponse<AccountInfoListModel>>() {
					@Override
					public void onResponse(ListResponse<AccountInfoListModel> response) {
						// Account info is stored and the amount fetched only while resumed, so a
						// reply that arrives after pause is dropped.
						if (response.isSuccess() && response.hasData()) {
							if (isResumed()) {
								UserSession.getInstance().setAccountInfoList(response.getData());
								fetchUserAmount();
							}
						}
					}
				})
				.errorListener(new ErrorHandler())
				.build()
				.send(getRequestTag());
	}

	private void refreshData() {
		// Runs for a signed-in user in practice mode, or in live mode only while isActivePage
		// holds; for example, live on an inactive page fetches nothing.
		if (isLoggedIn() && (isRealTrade() && isActivePage() || !isRealTrade())) {
			// A live account without account info loads the home page first, and that reply then
			// calls fetchUserAmount.
			if (!isRealTrade() || UserSession.getInstance().hasAccountInfo())
				fetchUserAmount();
			else
				fetchUserHome();
			fetchPositionOrders();
			refreshQuoteSubscription();
		}
	}

	/**
	 * Live mode subscribes only on the active page and practice mode only while refreshEnabled is
	 * true.
	 */
	private void refreshQuoteSubscription() {
		if (isRealTrade()) {
			if (isActivePage())
				subscribeQuotes();
		} else {
			if (refreshEnabled) {
				subscribeQuotes();
			}
		}
	}

	private void subscribeQuotes() {
		QuoteSocketManager.getInstance().setQuoteListener(quoteListener);
	}

	private void unsubscribeQuotes() {
		QuoteSocketManager.getInstance().subscribe("");
	}

	/**
	 * Uses the same conditions as refreshQuoteSubscription, plus a signed-in check, so it only
	 * undoes what that method could have done.
	 */
	private void unsubscribeIfNeeded() {
		if (isLoggedIn()) {
			if (isRealTrade()) {
				if (isActivePage())
					unsubscribeQuotes();
			} else {
				if (refreshEnabled) {
					unsubscribeQuotes();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unsubscribing must come before refreshEnabled is cleared, because the practice-mode
		// branch checks that flag.
		unsubscribeIfNeeded();
		refreshEnabled = false;
		// Only the polling messages are removed; the market status loop keeps running until
		// onDestroyView.
		removePollingMessages();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void removePollingMessages() {
		handler.removeMessages(MSG_START_POLL);
		handler.removeMessages(MSG_POLL_TICK);
	}

	/**
	 * Only the visibility is recomputed here; the adapter keeps its current data until refreshList
	 * next runs.
	 */
	public void resetPositions() {
		positions = new ArrayList<>();
		updateEmptyState();
	}

	private void updateEmptyState() {
		// No positions means the empty layout, which carries its own fund view, is shown instead
		// of the list.
		if (ListUtils.isEmpty(positions)) {
			listView.setVisibility(View.GONE);
			noPositionLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noPositionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Visibility is set first, then the adapter gets whichever list positions currently holds.
	 */
	private void refreshList() {
		updateEmptyState();
		positionAdapter.setData(positions);
	}

	private void fetchUserAmount() {
		if (!isLoggedIn()) return;
		new RequestBuilder()
				.url(ApiUrls.buildUrl("/lt-interface/api/user/getUserAmt"))
				.addParam("token", UserSession.getInstance().getToken())
				.type(new TypeToken<Response<UserFinances>>() {
				}.getType())
				.listener(new Listener<Response<UserFinances>>() {
					@Override
					public void onResponse(Response<UserFinances> response) {
						// Finances are stored in the session before updateTotalProfit, because
						// showTotalProfit reads them back from there.
						if (isResumed() && response.isSuccess() && response.getData() != null) {
							UserFinances data = response.getData();
							UserSession.getInstance().setUserFinances(data);
							updateTotalProfit();
						}
					}
				})
				.errorListener(new ErrorHandler())
				.build()
				.send(getRequestTag());
	}

	@Override
	public void onClosePosition(int position) {
		showLoading();
		ClosePositionRequest request = new ClosePositionRequest();
		request.setCallback(new ClosePositionRequest.ClosePositionCallback() {
			@Override
			public void onResponse(Response response) {
				hideLoading();
				// A reply that arrives after pause shows no toast and starts no refetch or
				// polling.
				if (isResumed()) {
					if (response.isSuccess()) {
						ToastUtils.show(response.getMsg());
						fetchPositionOrders();
						fetchUserAmount();
						startPolling();
					} else {
						ToastUtils.show(response.getMsg());
					}
				}
			}

			@Override
			public void onFailure() {
				hideLoading();
			}
		});
		// position indexes the adapter's data, and the order's id, sale price and quotation time
		// go into the close request.
		final PositionOrder order = positionAdapter.getData().get(position);
		request.setOrderId(order.getOrderId());
		request.setFundType(fundType);
		request.setSalePrice(order.getSalePrice());
		request.setTime(DateFormatter.getCurrentTime());
		request.setQuotationTime(order.getQuotationTime());
		request.closePosition();
	}

	@Override
	public void onAddPosition(final PositionOrder order) {
		// Tab 0 opens the edit screen on adding and tab 1 on reducing, via openPositionEdit.
		openPositionEdit(order, 0);
	}

	@Override
	public void onReducePosition(final PositionOrder order) {
		openPositionEdit(order, 1);
	}

	@Override
	public void onShowQuotation(PositionOrder order) {
		// A null order is ignored; a product that cannot open a quotation shows a coming-soon
		// toast instead.
		if (order == null) return;
		new ProductQueryRequest().setCallback(new ProductQueryRequest.ProductQueryCallback() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(Product product) {
				hideLoading();
				if (product.canGoQuotation()) {
					openQuotation(product);
				} else {
					showToast(R.string.hall_coming_soon);
				}
			}

			@Override
			public void onFailure(String errMsg) {
				hideLoading();
				ToastUtils.show(errMsg);
			}
		}).query(order.getProductCode(), fundType, getRequestTag());
	}

	@Override
	public void onAllClose() {
		closeAllPositions();
	}

	private void openPositionEdit(PositionOrder position, int tab) {
		// Looks up the product by the order's product code and fund type, then opens
		// PositionEditActivity with the order, that product and the requested tab.
		if (position == null) return;
		showLoading();
		final PositionOrder finalOrder = position;
		final int currentTab = tab;
		String url = ApiUrls.buildUrl("/lt-interface/api/product/queryProductLobby");
		new RequestBuilder().url(url).addParam("fundType", fundType)
				.addParam("token", UserSession.getInstance().getToken())
				.addParam("productCode", position.getProductCode())
				.type(new TypeToken<ListResponse<List<Product>>>() {
				}.getType())
				.listener(new Listener<ListResponse<List<Product>>>() {
					@Override
					public void onResponse(ListResponse<List<Product>> response) {
						hideLoading();
						if (response.isSuccess() && ListUtils.isNotEmpty(response.getData())) {
							// The response is a list of product groups; the first product of the
							// first group is used and stamped with this fragment's fund type.
							Product product = response.getData().get(0).get(0);
							product.setFundType(fundType);
							PositionEditActivity.start(getActivity(), finalOrder, product, fundType, currentTab);
						} else {
							ToastUtils.show(response.getMsg());
						}
					}
				})
				.errorListener(new ApiCallback.ApiErrorCallback() {
					@Override
					public void onError(VolleyError error) {
						hideLoading();
					}
				})
				.build()
				.send(getRequestTag());
	}

	private void openQuotation(Product product) {
		product.setFundType(fundType);
		// From MainActivity a new QuotationActivity opens; inside a QuotationActivity the product
		// is posted on the default EventBus instead.
		if (getActivity() instanceof MainActivity) {
			QuotationActivity.start(getActivity(), product);
		} else if (getActivity() instanceof QuotationActivity) {
			EventBus.getDefault().post(product);
		}
	}

	private void startPolling() {
		handler.sendEmptyMessage(MSG_START_POLL);
	}

	private void fetchPositionOrders() {
		if (!isLoggedIn()) return;
		new RequestBuilder()
				.url(ApiUrls.buildUrl("/lt-interface/api/order/findPositionOrder"))
				.addParam("token", UserSession.getInstance().getToken())
				.addParam("fundType", fundType)
				.type(new TypeToken<ListResponse<PositionOrder>>() {
				}.getType())
				.listener(new Listener<ListResponse<PositionOrder>>() {
					@Override
					public void onResponse(ListResponse<PositionOrder> response) {
						if (isResumed()) {
							if (response.isSuccess()) {
								if (response.hasData()) {
									// The response list replaces positions; hold counts are summed
									// for the header, for example 2 and 3 give "5".
									positions = response.getData();
									int totalHoldCount = 0;
									for (int i = 0; i < positions.size(); i++) {
										totalHoldCount = totalHoldCount + positions.get(i).getHoldCount();
									}
									fundHeaderView.setHoldCount("" + totalHoldCount);
								} else {
									// With no data the current list is cleared in place, so a list
									// the adapter holds is emptied too, and both fund views show
									// the placeholder string.
									if (positions != null) {
										positions.clear();
									}
									fundHeaderView.setMainCurrency();
									fundHeaderView.setHoldCount(getResources().getString(R.string.null_replace));
									fundView.setHoldCount(getResources().getString(R.string.null_replace));
								}
								refreshList();
								updateTotalProfit();
							} else {
								fundHeaderView.setMainCurrency();
								fundHeaderView.setHoldCount(getResources().getString(R.string.null_replace));
								fundView.setHoldCount(getResources().getString(R.string.null_replace));
							}
						}
					}
				})
				.errorListener(new ErrorHandler())
				.build()
				.send(getRequestTag());
	}

	private void scheduleProfitRefresh() {
		handler.sendEmptyMessageDelayed(MSG_PROFIT_REFRESH, PROFIT_REFRESH_DELAY_MS);
	}

	private void fetchMarketStatus() {
		// Skipped when there are no positions or refreshing is paused, for example mid-scroll; the
		// next loop tick retries.
		if (ListUtils.isEmpty(positions)) {
			return;
		}
		if (!refreshEnabled) {
			return;
		}
		// Product codes are collected in list order, one per position, so duplicate codes repeat.
		String[] pids = new String[positions.size()];
		for (int i = 0; i < positions.size(); i++) {
			pids[i] = positions.get(i).getProductCode();
		}

		new MarketStatusFetcher().setCallback(new MarketStatusFetcher.MarketStatusCallback() {

			@Override
			public void onResponse(ListResponse<MarketStatusFetcher.MarketStatusItem> response) {
				// Each returned status is written to every position with a matching code; the list
				// is not redrawn here.
				if (response.isSuccess() && response.getData() != null && ListUtils.isNotEmpty(positions)) {
					for (MarketStatusFetcher.MarketStatusItem item : response.getData()) {
						for (int i = 0; i < positions.size(); i++) {
							if (item.getProductCode().equals(positions.get(i).getProductCode())) {
								positions.get(i).setMarketStatus(item.getMarketStatus());
							}
						}
					}
				}
			}

			@Override
			public void onFailure() {

			}

		}).fetch(pids);


	}

	private QuoteSocketManager.QuoteListener quoteListener = new QuoteSocketManager.QuoteListener() {

		// Starts at creation time, so quotes in the first 200 ms after the listener is built are
		// dropped.
		private long lastUpdateTime = System.currentTimeMillis();

		@Override
		public void onQuote(String msg) {
			if (!refreshEnabled || !isResumed()) {
				return;
			}
			// Throttles updates to one per 200 ms; a quote 150 ms after the last applied one is
			// dropped, not queued.
			if (ListUtils.isNotEmpty(positions)
					&& System.currentTimeMillis() - lastUpdateTime > 200) {
				PositionOrder.updateMovePrice(positions, SocketConfig.getQuotaData(msg));
				refreshList();
				updateTotalProfit();
				lastUpdateTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onMessage(String msg) {
			// A refresh message from the socket triggers a full refetch of position orders.
			if (SocketConfig.isRefresh(msg)) {
				fetchPositionOrders();
			}
		}

		@Override
		public void onReconnect() {
			// After a reconnect the listener is registered again through subscribeQuotes.
			subscribeQuotes();
		}
	};

	private void updateTotalProfit() {
		// Skipped when the fragment is detached or positions is null; the total is summed from the
		// current positions by PositionOrder.totalProfit.
		if (!isAdded() || positions == null) {
			return;
		}
		showTotalProfit(PositionOrder.totalProfit(positions));
	}

	private void showTotalProfit(double totalProfit) {
		// Both fund views get the same total and the finances last stored in the session.
		fundHeaderView.setProfit(totalProfit, UserSession.getInstance().getUserFinances());
		fundView.setProfit(totalProfit, UserSession.getInstance().getUserFinances());
	}

	/**
	 * Polling cycle: MSG_START_POLL drops any pending tick and schedules the first one 5000 ms
	 * later. With retryCount at 3, the user amount is fetched at about 5 s, 10 s and 15 s. The
	 * tick at 20 s then stops the cycle and resets the counter to 3. MSG_PROFIT_REFRESH, first
	 * posted with the view, reschedules itself every 15 s until the view is destroyed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_START_POLL) {
				// A new start drops any pending tick so the first fetch is again 5 s away, but
				// retryCount is not reset; after two ticks, a restart gives one more fetch and
				// then stops.
				if (handler.hasMessages(MSG_POLL_TICK)) {
					handler.removeMessages(MSG_POLL_TICK);
				}
				handler.sendEmptyMessageDelayed(MSG_POLL_TICK, 5000);
			} else if (msg.what == MSG_POLL_TICK) {
				if (retryCount > 0) {
					fetchUserAmount();
					handler.sendEmptyMessageDelayed(MSG_POLL_TICK, 5000);
					retryCount--;
				} else {
					// The cycle ends by dropping both poll messages and refilling the counter, so
					// the next close gets three fetches again.
					handler.removeMessages(MSG_START_POLL);
					handler.removeMessages(MSG_POLL_TICK);
					retryCount = 3;
				}
			} else if (msg.what == MSG_PROFIT_REFRESH) {
				fetchMarketStatus();
				scheduleProfitRefresh();
			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
	});

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding mirrors onPause in the same order; showing mirrors onResume but skips its tab and
		// visibility checks.
		if (hidden) {
			unsubscribeIfNeeded();
			refreshEnabled = false;
			removePollingMessages();
		} else {
			refreshEnabled = true;
			updateViewVisibility();
			refreshData();
		}
	}

	@Override
	public void requestCloseAll() {
		// Ignored when there are no positions, while onAllClose from the fund views calls
		// closeAllPositions without this check.
		if (positions == null || positions.size() == 0) return;
		closeAllPositions();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Ends the 15 s market status loop, which otherwise keeps rescheduling itself.
		handler.removeMessages(MSG_PROFIT_REFRESH);
		ExposureTracker.cancel("ProdMarketStatusFetcher");
	}
}
