/*
 * Drives the app's home screen: a header with the user's nickname, signature and avatar, banner
 * and popup ads, a system notice bar, a four-page product pager with matching tab rows, an
 * accounts dialog and a customer-service entry. onCreateView binds the views, registers the user
 * broadcast receiver, fills the header from UserSession and shows any cached product list at once.
 * onResume and a switch to the home tab call refreshHallData, whose independent request listeners
 * update the views, UserSession and the shared fields products, accountInfoList and
 * advertisements. Later product lists replace the pages' data only when compareProductLists finds
 * a change. onPause and leaving the home tab stop the banner or pause refreshing.
 */
package com.talrivex.magnifier.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.AccOpenActivity;
import com.talrivex.magnifier.activity.account.profile.ProfileActivity;
import com.talrivex.magnifier.activity.newwelcome.AreaActivity;
import com.talrivex.magnifier.activity.notice.NoticeActivity;
import com.talrivex.magnifier.activity.optional.NewOptionalMarketActivity;
import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;
import com.talrivex.magnifier.activity.trade.ScoreDetailActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.adapter.FuturesAdapter;
import com.talrivex.magnifier.adapter.ProductPagerAdapter;
import com.talrivex.magnifier.fragment.sumulation.ProductFragment;
import com.talrivex.magnifier.model.account.Advertisement;
import com.talrivex.magnifier.model.account.BottomMsg;
import com.talrivex.magnifier.model.account.FuturesSection;
import com.talrivex.magnifier.model.account.Live;
import com.talrivex.magnifier.model.account.SysNotice;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.view.BannerPagerIndicator;
import com.talrivex.magnifier.view.CircleImageView;
import com.talrivex.magnifier.view.DxGridLayoutManager;
import com.talrivex.magnifier.view.DxLinearLayoutManager;
import com.talrivex.magnifier.view.ViewPagerForScrollView;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.sobot.chat.SobotApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.support.annotation.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import unnamed.AppPreferences;
import unnamed.RequestHolder;
import unnamed.ApiUrls;
import unnamed.UserSession;
import unnamed.ProductQueryRequest;
import unnamed.RequestBuilder;
import unnamed.ExposureTracker;
import unnamed.ErrorHandler;
import unnamed.AppInfoUtils;
import unnamed.ListUtils;
import unnamed.AppLogger;
import unnamed.CacheManager;
import unnamed.ToastUtils;
import unnamed.ClickGuard;

/**
 * 首页
 */
public class NewHallFragment extends BaseMainFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Request code passed to AccOpenActivity.start when the user picks the open-account entry in
     * the accounts dialog.
     */
    public static final int REQUEST_ACC_OPEN = 901;

    /**
     * Static and not final, so every instance shares it. It is compared both with the argument of
     * onTabSelected and with MainActivity's current tab.
     */
    private static int HOME_PAGE_INDEX = 0;
    /**
     * Request code for the storage permission prompt in openCustomerService;
     * onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_WRITE_STORAGE = 153;
    /**
     * Public static flag written only by onTouch. It is true while the finger is dragged at least
     * 50 px below where it went down, and false on release.
     */
    public static boolean isPullingDown = false;
    private static final int DEFAULT_DELAY_MS = 500;

    @BindView(R.id.pager_ads)
    ConvenientBanner mBannerPager;
    @BindView(R.id.iv_head_picture)
    CircleImageView mHeadPicture;
    @BindView(R.id.tv_signature)
    TextView mUserSignature;
    @BindView(R.id.layout_ads)
    View mViewAds;
    @BindView(R.id.pager_indicator)
    BannerPagerIndicator mIndicator;
    @BindView(R.id.tv_nickname)
    TextView mNickName;
    @BindView(R.id.recycler_news)
    RecyclerView mRecyclerNews;
    @BindView(R.id.rv_futures)
    RecyclerView mRecyclerView;
    @BindView(R.id.sv_account)
    NestedScrollView mScrollView;

    @BindView(R.id.broad_close)
    ImageView broadClose;//公告关闭

    /**
     * Opens the accounts dialog, but only when checkLoginState passes.
     */
    @BindView(R.id.account_check)
    TextView accountCheck;//开户

    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    @BindView(R.id.stock_index)
    LinearLayout stockIndex;//股指
    @BindView(R.id.stock_index_tv)
    TextView stockIndexTv;
    @BindView(R.id.stock_index_line)
    ImageView stockIndexLine;

    @BindView(R.id.product_international)
    LinearLayout productInternational;//国际
    @BindView(R.id.product_international_tv)
    TextView productInternationalTv;
    @BindView(R.id.product_international_line)
    ImageView productInternationalLine;

    @BindView(R.id.product_domestic)
    LinearLayout productDomestic;//国内
    @BindView(R.id.product_domestic_tv)
    TextView productDomesticTv;
    @BindView(R.id.product_domestic_line)
    ImageView productDomesticLine;

    @BindView(R.id.product_all)
    LinearLayout productAll;//全部
    @BindView(R.id.product_all_tv)
    TextView productAllTv;
    @BindView(R.id.product_all_line)
    ImageView productAllLine;

    /**
     * Pager holding the four ProductFragments. Page 0 is 全部, 1 is 股指, 2 is 国际 and 3 is 国内, and
     * selectTab mirrors these positions on the tab rows.
     */
    @BindView(R.id.product_view)
    ViewPagerForScrollView simulationProduct;//商品

    @BindView(R.id.more)
    TextView more;//更多

    /**
     * Unread badge, shown or hidden by the receiver built in registerUnreadReceiver and hidden
     * again when the chat is opened.
     */
    @BindView(R.id.tv_un_read)
    CircleImageView tvUnread;

    /**
     * Ad button. It is visible only while the last popup-ad response had items, and tapping it
     * shows that popup again.
     */
    @BindView(R.id.iv_ad)
    View ivAd;

    /**
     * Notice bar. While it is GONE, onResume moves focus onto the banner.
     */
    @BindView(R.id.notice_view)
    RelativeLayout noticeView;
    @BindView(R.id.notice_scroll)
    TextView noticeSroll;

    /**
     * Live entry. Its visibility and its click handler both come from the requestLiveConfig
     * response.
     */
    @BindView(R.id.live)
    LinearLayout ll_live;

    @BindView(R.id.live_line)
    View live_line;
    @BindView(R.id.bottomMsg)
    TextView bottomMsg;
    @BindView(R.id.platform_notice_parent)
    LinearLayout mLayNotices;
    @BindView(R.id.platform_notice)
    View mViewNotices;
    @BindView(R.id.novice)
    LinearLayout novice;

    private RequestHolder requestHolder;
    /**
     * Set only by registerUnreadReceiver, which builds a new receiver on each call.
     */
    private BroadcastReceiver unreadReceiver;
    /**
     * Keeps the header and the accounts in step with a login, a log-out and a new head picture.
     */
    private final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserProfile();
            loadUserAvatar();
            // The list is emptied before the re-request. After a log-out, requestHomePageData does
            // nothing, so the accounts dialog stays empty instead of showing the previous user's
            // accounts.
            accountInfoList.clear();
            requestHomePageData();
        }
    };

    /**
     * Set in onCreate only when the host is a MainActivity. It is used to hand popup ads to the
     * activity.
     */
    private MainActivity mainActivity;
    /**
     * Last popup-ad list received. The iv_ad click shows it again.
     */
    private List<Advertisement> advertisements;

    private ProductPagerAdapter productPagerAdapter;

    /**
     * Pager position of the 全部 page, used by the product_all click.
     */
    private final int initialIndex = 0;
    private int selectedIndex;


    /**
     * Built lazily by the first updateFuturesList call. refreshFutures does nothing until then.
     */
    FuturesAdapter futuresAdapter;
    List<FuturesSection> futuresSections;

    /**
     * Y position of the last ACTION_DOWN. onTouch measures the drag distance from it.
     */
    float touchStartY = 0f;
    float touchCurrentY = 0f;

    private Handler uiHandler = new Handler();

    private ProductFragment allFragment;//全部
    private ProductFragment stockIndexFragment;//股指
    private ProductFragment internationalFragment;//国际
    private ProductFragment domesticFragment;//国内

    /**
     * Pager pages in adapter order. This order fixes the positions that selectTab and onClick use.
     */
    private List<Fragment> fragments;

    private boolean isReady = true;

    /**
     * LinkedList created in initViewListeners. It backs the accounts dialog and is refilled by
     * saveAccountInfo.
     */
    private List<AccountInfoListModel> accountInfoList;

    public NewHallFragment() {

    }

    /**
     * Listens only for the unread-count broadcast action. The caller must later unregister with
     * the same context.
     */
    public static void registerReceiver(Context context, BroadcastReceiver mReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        context.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Also used for userReceiver in onDestroyView. Unregistering does not depend on which actions
     * the receiver was registered for.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver mReceiver) {
        context.unregisterReceiver(mReceiver);
    }

    /**
     * Returns false, so the scroll view still receives and scrolls on every event. Example: down
     * at y=100, then a move to y=160 gives 60 ≥ 50 and sets the flag; moving back to y=140 gives
     * 40 and clears it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                isPullingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentY = event.getY();
                if (touchCurrentY - touchStartY >= 50) {
                    isPullingDown = true;
                } else {
                    isPullingDown = false;
                }
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        setTabIndex(HOME_PAGE_INDEX);
        // Paired with the unregister in onDestroy. EventBus requires a subscriber method on the
        // registered class, which onMessageEvent supplies.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns -1 before the pager is bound, otherwise the pager's current page.
     */
    public int getCurrentTabIndex() {
        return simulationProduct != null ? simulationProduct.getCurrentItem() : -1;
    }

    /**
     * On the home tab, the listeners first learn the visible page. Each item the inherited
     * observable emits then triggers refreshHallData after a 300 ms delay. Any other tab pauses
     * refreshing.
     */
    @Override
    public void onTabSelected(int tabIndex) {
        if (tabIndex == HOME_PAGE_INDEX) {
            notifySimulationListeners(getCurrentTabIndex());
            observable.delay(300L, TimeUnit.MILLISECONDS).subscribe(new Observer() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Object o) {
                    refreshHallData();
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            pauseRefresh();
        }
    }

    /**
     * Any message it receives refreshes the futures grid, but only while the fragment is visible
     * to the user and resumed.
     */
    private Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getUserVisibleHint() && isResumed()) {
                refreshFutures();
            }
        }
    };

    private void refreshFutures() {
        if (futuresAdapter != null) {
            futuresAdapter.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_hall, container, false);
        // Binding must come first, because every later step in this method touches bound views.
        ButterKnife.bind(this, view);
        setStatusBarPadding(titleBar);
        futuresSections = new ArrayList<>();
        initViewListeners(view);
        // The receiver is registered per view and removed in onDestroyView, so each register call
        // has one matching unregister.
        IntentFilter filter = new IntentFilter("com.talrivex.magnifier.action.login");
        filter.addAction("com.talrivex.magnifier.action.logout");
        filter.addAction("com.talrivex.magnifier.action.update_portrait");
        getActivity().registerReceiver(userReceiver, filter);
        refreshUserProfile();
        loadUserAvatar();
        return view;
    }

    private void initViewListeners(View rootView) {
        // For the "agent_main" channel, the promotion entry is hidden. Its click listener is still
        // attached below.
        if (AppInfoUtils.getChannel(getContext()).equals("agent_main")) {
            rootView.findViewById(R.id.promotion_share_found_item).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.simulated_practice).setOnClickListener(this);
        rootView.findViewById(R.id.promotion_share_found_item).setOnClickListener(this);
        rootView.findViewById(R.id.trade_remind).setOnClickListener(this);
        rootView.findViewById(R.id.iv_customer_service).setOnClickListener(this);
        rootView.findViewById(R.id.notice_scroll).setOnClickListener(this);
        broadClose.setOnClickListener(this);
        productAll.setOnClickListener(this);
        productInternational.setOnClickListener(this);
        productDomestic.setOnClickListener(this);
        stockIndex.setOnClickListener(this);

        // Shows the list saved by a previous successful requestProductList under the same key
        // straight away. The network result replaces it later.
        products = (List<Product>) CacheManager.getInstance().get("product_cache_cash", new TypeToken<List<Product>>() {
        }.getType());
        if (products != null) {
            updateProductTabs(products);
        }

        ivAd.setOnClickListener(this);
        accountCheck.setOnClickListener(this);
        mNickName.setOnClickListener(this);
        mHeadPicture.setOnClickListener(this);
        mUserSignature.setOnClickListener(this);
        more.setOnClickListener(this);

        novice.setOnClickListener(this);

        // Ads, the banner area and the notices stay hidden until their requests return data.
        setAdVisible(false);

        mViewAds.setVisibility(View.GONE);
        mViewNotices.setVisibility(View.GONE);

        // Futures grid with three columns.
        mRecyclerView.setLayoutManager(new DxGridLayoutManager(getActivity(), 3));

        accountInfoList = new LinkedList<>();
        mRecyclerNews.setLayoutManager(new DxLinearLayoutManager(getContext()));
        initTabsAndScroll();

    }


    /**
     * Marks 全部 as selected to match the pager's starting page 0. It also routes scroll-view
     * touches to onTouch, which feeds isPullingDown.
     */
    private void initTabsAndScroll() {
        productAllTv.setSelected(true);
        mScrollView.setOnTouchListener(this);
    }


    /**
     * Keyed by listener id, so registering again with the same id replaces the earlier listener
     * instead of adding a second one.
     */
    private HashMap<Integer, SimulationPracticeActivity.OnPageIndexListener> simulationListeners = new HashMap<>();

    /**
     * Passes the pager position to every registered listener. It runs on each page change and when
     * the home tab is selected again.
     */
    private void notifySimulationListeners(int position) {
        for (int id : simulationListeners.keySet()) {
            simulationListeners.get(id).onPageIndexChanged(position);
        }
    }

    public void registerSimulationListener(int listenerId, SimulationPracticeActivity.OnPageIndexListener listener) {
        simulationListeners.put(listenerId, listener);
    }

    /**
     * 设置tab最新选择状态
     */
    private void selectTextTabs(TextView tab1, TextView tab2, TextView tab3, TextView tab4) {
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
    }

    /**
     * Shows only the first indicator line and hides the other three. The order of the last three
     * arguments does not matter.
     */
    private void showTabLines(View view1, View view2, View view3, View view4) {
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
    }

    /**
     * Example: position 2 selects the 国际 text and shows only its line. Positions outside 0–3
     * change nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                selectTextTabs(productAllTv, stockIndexTv, productInternationalTv, productDomesticTv);
                showTabLines(productAllLine, stockIndexLine, productDomesticLine, productInternationalLine);
                break;
            case 1:
                selectTextTabs(stockIndexTv, productDomesticTv, productInternationalTv, productAllTv);
                showTabLines(stockIndexLine, productDomesticLine, productInternationalLine, productAllLine);
                break;
            case 2:
                selectTextTabs(productInternationalTv, stockIndexTv, productAllTv, productDomesticTv);
                showTabLines(productInternationalLine, stockIndexLine, productAllLine, productDomesticLine);
                break;
            case 3:
                selectTextTabs(productDomesticTv, stockIndexTv, productInternationalTv, productAllTv);
                showTabLines(productDomesticLine, stockIndexLine, productInternationalLine, productAllLine);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When no notice bar is showing, focus moves off the futures grid and onto the banner.
        if (noticeView.getVisibility() == View.GONE) {
            mRecyclerView.setFocusable(false);
            mBannerPager.setFocusable(true);//设置是否可获得焦点
            mBannerPager.setFocusableInTouchMode(true);//设置是否可以通过触屏获取焦点
            mBannerPager.requestFocus();
        }

        // Pages turn every 3000 ms. onPause stops this, so turning runs only while the fragment is
        // resumed.
        mBannerPager.startTurning(3000);

        // Assumes the host is MainActivity. Data is refreshed only when the home tab is the one
        // showing.
        if (((MainActivity) getActivity()).getCurrentTab() == HOME_PAGE_INDEX) {
            refreshHallData();
        }
    }

    @Override
    public void onPause() {
        // The banner is stopped and refreshing paused before super.onPause runs.
        mBannerPager.stopTurning();
        pauseRefresh();
        super.onPause();
    }

    /**
     * With a head URL and a login, the avatar gets a white 5 px border. Both Glide caches are
     * skipped, so a new picture at the same URL is fetched again. Otherwise the default portrait
     * is shown with no border.
     */
    public void loadUserAvatar() {
        if (isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getHeadUrl())) {
            mHeadPicture.setBorderColor(getResources().getColor(R.color.app_main_white));
            mHeadPicture.setBorderWidth(5);
            Glide.with(this).load(UserSession.getInstance().getHeadUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mHeadPicture);
        } else {
            mHeadPicture.setImageResource(R.drawable.ic_portrait_deafult);
            mHeadPicture.setBorderWidth(0);
        }
    }

    /**
     * Signatures of 15 or more characters are cut to 15 plus "...". Example: a 20-character
     * signature becomes 18 characters, and one of exactly 15 still gets "..." appended. An empty
     * signature shows the edit prompt instead.
     */
    private void refreshUserProfile() {
        UserSession userSession = UserSession.getInstance();
        mNickName.setText(isLoggedIn() ? userSession.getNickname() : getString(R.string.not_login));
        if (TextUtils.isEmpty(userSession.getSignature())) {
            mUserSignature.setText(R.string.edit_signature);
        } else {
            String signature = userSession.getSignature();
            if (signature.length() >= 15) {
                signature = signature.substring(0, 15) + "...";
            }
            mUserSignature.setText(signature);
        }
    }

    /**
     * Skipped when logged out. A successful, non-empty result is stored on the session and kept
     * for the 账户 list, with the open-account entry when there is no cash account.
     */
    private void requestHomePageData() {
        if (isLoggedIn()) {
            new RequestBuilder()
                    .url(ApiUrls.buildUrl("/lt-interface/api/user/getUserHomePage"))
                    .param("token", UserSession.getInstance().getToken())
                    .type(new TypeToken<ListResponse<AccountInfoListModel>>() {
                    }.getType())
                    .listener(new Listener<ListResponse<AccountInfoListModel>>() {
                        @Override
                        public void onResponse(ListResponse<AccountInfoListModel> response) {
                            if (response.isSuccess() && response.hasData()) {
                                saveAccountInfo(response.getData());
                            }
                        }
                    })
                    .errorHandler(new ErrorHandler())
                    .build()
                    .send(getRequestTag());
        }
    }

    /**
     * The session receives the list as returned. Only the local copy, which backs the accounts
     * dialog, gets the extra entry added.
     */
    private void saveAccountInfo(List<AccountInfoListModel> list) {
        UserSession session = UserSession.getInstance();
        session.setAccountInfoList(list);
        accountInfoList.clear();
        accountInfoList.addAll(list);
        AccountInfoListModel.addAccOpenItemNoCash(accountInfoList);
    }

    private void setAdVisible(boolean visible) {
        ivAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The result is applied only while the fragment is resumed and attached, and only when data is
     * not null.
     */
    private void requestSysNotice() {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/sys/getSysNotice"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<SysNotice>>() {
                }.getType())
                .listener(new Listener<ListResponse<SysNotice>>() {
                    @Override
                    public void onResponse(ListResponse<SysNotice> response) {
                        if (isResumed() && !isDetached() && response.getData() != null) {
                            showSysNotice(response.getData());
                        }
                    }
                })
                .errorHandler(new ErrorHandler())
                .build()
                .send(getRequestTag());
    }

    /**
     * Banner ads use adverType 2; requestPopupAds uses adverType 1. The response is passed on
     * without a success check, and showBannerAds hides the area on a null or empty list.
     */
    private void requestBannerAds() {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/advertise/getAdvertistment"))
                .param("token", UserSession.getInstance().getToken())
                .param("adverType", 2)
                .type(new TypeToken<ListResponse<Advertisement>>() {
                }.getType())
                .listener(new Listener<ListResponse<Advertisement>>() {
                    @Override
                    public void onResponse(ListResponse<Advertisement> response) {
                        showBannerAds(response.getData());
                    }
                })
                .errorHandler(new ErrorHandler())
                .build()
                .send(getRequestTag());
    }

    private void requestPopupAds() {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/advertise/getAdvertistment"))
                .param("token", UserSession.getInstance().getToken())
                .param("adverType", 1)
                .type(new TypeToken<ListResponse<Advertisement>>() {
                }.getType())
                .listener(new Listener<ListResponse<Advertisement>>() {
                    @Override
                    public void onResponse(ListResponse<Advertisement> response) {
                        handlePopupAds(response.getData());
                    }
                })
                .errorHandler(new ErrorHandler())
                .build()
                .send(getRequestTag());
    }

    /**
     * The list is stored even when empty, so iv_ad clicks see the latest result. The popup is
     * shown at once only when AppPreferences.isAdShown returns true for these ids.
     */
    private void handlePopupAds(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
        if (ListUtils.isNotEmpty(advertisements)) {
            setAdVisible(true);
            mainActivity.showAds(advertisements);
            if (AppPreferences.getInstance().isAdShown(Advertisement.getIds(advertisements))) {
                mainActivity.showPopup(advertisements);
            }
        } else {
            setAdVisible(false);
        }
    }

    /**
     * Records whether the last banner response had ads.
     */
    private boolean hasAds = false;

    /**
     * The indicator gets one dot per ad and follows the banner's inner ViewPager. Looping and
     * turning are set each time new pages arrive.
     */
    private void showBannerAds(List<Advertisement> advertisements) {
        if (ListUtils.isNotEmpty(advertisements)) {
            hasAds = true;
            mViewAds.setVisibility(View.VISIBLE);
            mBannerPager.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new AdBannerHolder();
                }
            }, advertisements).setCanLoop(true);
            mBannerPager.startTurning(3000);//设置翻页的时间间隔
            mIndicator.setCount(advertisements.size());
            mIndicator.setViewPager(mBannerPager.getViewPager());
        } else {
            hasAds = false;
            mViewAds.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first notice's content is shown. A null or empty list leaves the previous text in
     * place.
     */
    private void showSysNotice(List<SysNotice> sysNotices) {
        if (sysNotices != null && sysNotices.size() != 0) {
            SysNotice notice = sysNotices.get(0);
            noticeSroll.setText(notice.content);
        }
    }

    /**
     * The banner calls createView once per page and UpdateUI to bind an ad to it. A tap opens the
     * ad's page only when isShow returns true.
     */
    public class AdBannerHolder implements Holder<Advertisement> {
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            bannerImage = new ImageView(context);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            return bannerImage;
        }

        @Override
        public void UpdateUI(final Context context, int position, final Advertisement advertisement) {
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (advertisement.isShow()) {
                        WebActivity.openAbsPage(context, advertisement.h5Url, advertisement.title);
                    }
                }
            });
            // DiskCacheStrategy.RESULT keeps the transformed image on disk, so a banner looping
            // back to a page reloads from cache.
            Glide.with(context).load(advertisement.bannerUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).into(bannerImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the notice bar and gives the banner focus, the same as onResume does when the
            // bar is hidden.
            case R.id.broad_close:
                noticeView.setVisibility(View.GONE);
                mBannerPager.setFocusable(true);//设置是否可获得焦点
                mBannerPager.setFocusableInTouchMode(true);//设置是否可以通过触屏获取焦点
                mBannerPager.requestFocus();
                break;
            case R.id.trade_remind:
                WebActivity.openTaskCenter(getActivity());
                break;
            case R.id.iv_customer_service:
                openCustomerService();
                break;
            case R.id.simulated_practice:
                if (!isLoggedIn()) {
                    ToastUtils.show("您当前未登录，请登录后再试");
                } else {
                    WebActivity.openEveryDayCheck(getContext());
                }

                break;
            case R.id.promotion_share_found_item:
                if (!isLoggedIn()) {
                    ToastUtils.show("您当前未登录，请登录后再试");
                } else {
                    if (checkLoginState()) {
                        WebActivity.openPromote(getActivity());
                    }
                }
                break;
            case R.id.iv_ad:
                if (ListUtils.isNotEmpty(advertisements)) {
                    mainActivity.showPopup(advertisements);
                }
                break;
            case R.id.iv_head_picture:
            case R.id.tv_nickname:
            case R.id.tv_signature:
                ProfileActivity.start(getActivity(), "empty");
                break;
            // The tab clicks only move the pager. Its page-change listener then updates the tab
            // styles and notifies the listeners.
            case R.id.product_all:
                simulationProduct.setCurrentItem(initialIndex);
                break;
            case R.id.stock_index:
                simulationProduct.setCurrentItem(1);
                break;
            case R.id.product_international:
                simulationProduct.setCurrentItem(2);
                break;
            case R.id.product_domestic:
                simulationProduct.setCurrentItem(3);
                break;
            case R.id.more:
                startActivity(new Intent(getContext(), NewOptionalMarketActivity.class));
                break;
            case R.id.novice:
                startActivity(new Intent(getActivity(), AreaActivity.class));
                break;
            case R.id.notice_scroll:
                startActivity(new Intent(getContext(), NoticeActivity.class));
                break;
            // ArrayAdapter shows each account through its toString. If the home-page request has
            // not returned yet, the dialog opens empty. Item clicks go to onItemClick.
            case R.id.account_check:
                if (checkLoginState()) {
                    new AlertDialog.Builder(getActivity()).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                            accountInfoList), null).show().getListView().setOnItemClickListener(this);
                }
                break;
        }
    }

    /**
     * Only a successful, non-empty list is applied and cached. An empty or failed response leaves
     * the current tabs and cache untouched.
     */
    public void requestProductList() {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/product/getProductList"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<Product>>() {
                }.getType())
                .listener(new Listener<ListResponse<Product>>() {
                    @Override
                    public void onResponse(ListResponse<Product> response) {
                        if (response.isSuccess()) {
                            List<Product> products = response.getData();
                            if (products != null && products.size() != 0) {
                                updateProductTabs(products);
                                CacheManager.getInstance().put("product_cache_cash", products);
                            }
                        }
                    }
                })
                .errorHandler(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
                })
                .build()
                .send(getRequestTag());
    }

    private List<Product> products;

    @SuppressLint("CheckResult")
    private void updateProductTabs(final List<Product> products) {
        if (simulationProduct != null && products != null) {
            if (productPagerAdapter == null) {
                this.products = products;
                fragments = new ArrayList<>();
                allFragment = ProductFragment.newInstance(0, 0, products);
                stockIndexFragment = ProductFragment.newInstance(1, 0, products);
                internationalFragment = ProductFragment.newInstance(2, 0, products);
                domesticFragment = ProductFragment.newInstance(3, 0, products);

                fragments.add(allFragment);
                fragments.add(stockIndexFragment);
                fragments.add(internationalFragment);
                fragments.add(domesticFragment);

                // getChildFragmentManager needs the fragment to be attached. If it is not, the
                // adapter stays null and the next call builds the pages again.
                if (isAdded()) {
                    productPagerAdapter = new ProductPagerAdapter(getChildFragmentManager(), fragments);
                    // A limit of 4 keeps all four pages alive, so switching tabs never recreates
                    // them.
                    simulationProduct.setOffscreenPageLimit(4);
                    simulationProduct.setAdapter(productPagerAdapter);
                    simulationProduct.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            simulationProduct.setSelectedPage(position);
                            selectTab(position);

                            notifySimulationListeners(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            } else {
                // The comparison runs on the io scheduler and its result is delivered on the main
                // thread, where the pages are updated.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        emitter.onNext(compareProductLists(NewHallFragment.this.products, products));
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onResult((Integer) o);
                            }

                            public void onResult(Integer isFullChange) throws Exception {
                                // A result of 0 means the lists differ, so every page gets the new
                                // list. Either way the new list becomes the baseline for the next
                                // comparison.
                                if (isFullChange == 0) {
                                    allFragment.setProducts(products);
                                    stockIndexFragment.setProducts(products);
                                    internationalFragment.setProducts(products);
                                    domesticFragment.setProducts(products);
                                }
                                NewHallFragment.this.products = products;
                            }
                        });
            }
        }
    }

    /**
     * Returns 0 when the sizes differ, when an old product code is missing from the new list, or
     * when a matching code has a different market status; otherwise it returns -1. Order is
     * ignored. Example: old [A open, B closed] and new [B closed, A open] give -1, while new [A
     * closed, B closed] gives 0.
     */
    private Integer compareProductLists(List<Product> products, List<Product> newProducts) {
        if (products.size() != newProducts.size()) {
            return 0;
        } else {
            for (int i = 0; i < products.size(); i++) {
                boolean isNew = true;
                for (int j = 0; j < newProducts.size(); j++) {
                    if (products.get(i).getProductCode().equals(newProducts.get(j).getProductCode())) {
                        if (!products.get(i).getMarketStatus().equals(newProducts.get(j).getMarketStatus())) {
                            return 0;
                        } else {
                            isNew = false;
                            break;
                        }
                    }
                }

                if (isNew) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Asks for storage permission first. On a grant, onRequestPermissionsResult calls back here,
     * and the check then passes and opens the chat.
     */
    private void openCustomerService() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {
            startCustomerChat();
        }
    }

    /**
     * Shows the client avatar and sends the session nickname as the client's "name", both as
     * initial and as updated client info.
     */
    private void startCustomerChat() {
        MQConfig.isShowClientAvatar = true;
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", UserSession.getInstance().getNickname());
        startActivity(new MQIntentBuilder(getActivity())
                .setClientInfo(clientInfo)
                .updateClientInfo(clientInfo).build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // A denial or an empty result array, such as a cancelled prompt, only shows a
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCustomerService();
                } else {
                    ToastUtils.show(R.string.mq_sdcard_no_permission);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opening the chat hides the unread badge straight away, before any new count arrives.
     */
    private void openSobotChat() {
        SobotApi.startSobotChat(getActivity(), UserSession.getInstance().getSobotUserInfo(getActivity()));
        tvUnread.setVisibility(View.INVISIBLE);
        SobotApi.hideHistoryMsg(getActivity(), 24 * 60);
    }

    /**
     * The badge follows the "noReadCount" extra. A missing extra defaults to 0 and hides the
     * badge.
     */
    private void registerUnreadReceiver() {

        unreadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int count = intent.getIntExtra("noReadCount", 0);
                if (count > 0) {
                    tvUnread.setVisibility(View.VISIBLE);
                } else {
                    tvUnread.setVisibility(View.INVISIBLE);
                }
            }
        };

        registerReceiver(getActivity(), unreadReceiver);
    }

    /**
     * Returns false when logged out and shows the login dialog as a side effect.
     */
    private boolean checkLoginState() {
        if (UserSession.getInstance().isLogin()) {
            return true;
        } else {
            showLoginDialog();
            return false;
        }
    }

    /**
     * The position indexes the dialog's adapter, which wraps accountInfoList. The open-account
     * entry wins over a score account, and any other entry opens the account home page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountInfoListModel model = (AccountInfoListModel) parent.getItemAtPosition(position);
        if (model.isAccOpenAcc()) {
            AccOpenActivity.start(getActivity(), REQUEST_ACC_OPEN);
        } else if (model.isScoreAcc()) {
            ScoreDetailActivity.start(getActivity());
        } else {
            WebActivity.openAccountHome(getActivity());
        }
    }

    /**
     * Fetches an external news feed and only logs the raw response. The request is queued with
     * this fragment's tag.
     */
    private void loadFlashNews() {
        StringRequest request = new StringRequest("https://m.jin10.com/flash?maxId=0&count=10", new Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("jin10 --->>> \n " + response);
            }
        }, new ErrorHandler());
        ExposureTracker.add(request, getRequestTag());
    }

    /**
     * The result is only stored on the session. Nothing on this screen is updated.
     */
    private void requestUserFinances() {
        if (isLoggedIn()) {
            new RequestBuilder()
                    .url(ApiUrls.buildUrl("/lt-interface/api/user/getUserAmt"))
                    .param("token", UserSession.getInstance().getToken())
                    .type(new TypeToken<Response<UserFinances>>() {
                    }.getType())
                    .listener(new Listener<Response<UserFinances>>() {
                        @Override
                        public void onResponse(Response<UserFinances> response) {
                            if (response.isSuccess() && response.hasData()) {
                                UserSession.getInstance().setUserFinances(response.getData());
                            }
                        }
                    })
                    .errorHandler(new ErrorHandler())
                    .build()
                    .send(getRequestTag());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView, matching the registration made in onCreateView.
        unregisterReceiver(getActivity(), userReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * These six requests are independent and each handles its own response, so their order doesn't
     * matter. All are tagged with getRequestTag().
     */
    private void refreshHallData() {
        requestHomePageData();
        requestProductList();
        requestBottomMsg();
        requestBannerAds();
        requestSysNotice();
        requestPopupAds();
    }

    public void requestLiveConfig() {
        // The click handler reads the Live captured from this response. An isOpen of 0 hides the
        // entry. Any other value shows it, but only 1 opens the page, with the token appended as a
        // query parameter; for example, 2 shows the entry and a tap only shows the not-open toast.
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/config/getLiveUrl"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<Live>>() {
                }.getType())
                .listener(new Listener<Response<Live>>() {
                    @Override
                    public void onResponse(Response<Live> response) {
                        if (response.isSuccess()) {
                            final Live live = response.getData();
                            ll_live.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (live.getIsOpen() == 1) {
                                        WebActivity.openNewWebNoTitle(getActivity(), live.getLiveUrl() + "?token=" + UserSession.getInstance().getToken());
                                    } else {
                                        ToastUtils.show("功能暂未开放");
                                    }

                                }
                            });

                            if (live.getIsOpen() == 0) {
                                ll_live.setVisibility(View.GONE);
                                live_line.setVisibility(View.GONE);
                            } else {
                                ll_live.setVisibility(View.VISIBLE);
                                live_line.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .errorHandler(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
                })
                .build()
                .send(getRequestTag());
    }

    public void requestBottomMsg() {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/config/getBottomMsg"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<BottomMsg>>() {
                }.getType())
                .listener(new Listener<Response<BottomMsg>>() {
                    @Override
                    public void onResponse(Response<BottomMsg> response) {
                        // Applied only on success with data, and only while the fragment is
                        // resumed and attached.
                        if (response.isSuccess() && response.getData() != null && isResumed() && !isDetached()) {
                            bottomMsg.setText(response.getData().getBottomMsg());
                        }
                    }
                })
                .errorHandler(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
                })
                .build()
                .send(getRequestTag());
    }

    /**
     * The sections are copied into the list the adapter already holds, so a later refresh sees
     * them without a new adapter. The first call builds the adapter and attaches it to the grid.
     */
    private void updateFuturesList(List<FuturesSection> sections) {
        futuresSections.clear();
        futuresSections.addAll(sections);
        if (futuresAdapter == null) {
            futuresAdapter = new FuturesAdapter(R.layout.item_section_futures, R.layout.item_section_futures_header, futuresSections);
            futuresAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    FuturesSection futuresSection = futuresSections.get(position);

                    AppLogger.log(tag, "---------onItemClick----------");
                    // Header rows only log. Only product rows start a query.
                    if (futuresSection.isHeader) {
                        AppLogger.log(tag, "-----------------header--------------");
                    } else {
                        // ClickGuard drops rapid repeat taps, so a burst of taps starts only one
                        // query.
                        if (!ClickGuard.isFastClick()) {
                            AppLogger.log("------------------------开始 -->" + System.currentTimeMillis());
                            final Long startTime = System.currentTimeMillis();
                            Product product = futuresSections.get(position).t;
                            if (product != null) {
                                // Loading shows when the query starts and hides on both success
                                // and failure. A product that cannot go to quotation gets the
                                // coming-soon toast instead.
                                new ProductQueryRequest().setCallback(new ProductQueryRequest.ProductQueryCallback() {
                                    @Override
                                    public void onStart() {
                                        showLoading();
                                    }

                                    @Override
                                    public void onSuccess(Product resultProduct) {
                                        NewHallFragment.this.hideLoading();
                                        if (resultProduct.canGoQuotation()) {
                                            openProductDetail(resultProduct);
                                            AppLogger.log("------------------------结束 -->" + System.currentTimeMillis() + "---------------------------" + (startTime - System.currentTimeMillis()));
                                        } else {
                                            showToast(R.string.hall_coming_soon);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        NewHallFragment.this.hideLoading();
                                        ToastUtils.show(error);
                                    }
                                }).query(product.getProductCode(), product.getFundType(), getRequestTag());
                            }
                        }
                    }
                }
            });
            mRecyclerView.setAdapter(futuresAdapter);
        } else {
            try {
                futuresAdapter.notifyItemRangeChanged(0, accountInfoList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checked with isAdded because the parent fragment is only available while attached.
     */
    public void openProductDetail(Product product) {
        if (isAdded()) {
            notifyParentQuotation(product);
        }
    }

    private void notifyParentQuotation(Product product) {
        Fragment fragment = getParentFragment();
        // Does nothing unless the parent is a QuotationHomeFragment.
        if (fragment instanceof QuotationHomeFragment) {
            ((QuotationHomeFragment) fragment).showQuotationFragment(this, product);
        }
    }

    /**
     * Only logs. It gives the EventBus registration in onCreate a subscriber method to find.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        AppLogger.log("-------------------------->onMessageEvent");
    }
}
