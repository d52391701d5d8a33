/*
 * Shows a simulated-trading screen with the user's score balance, a remaining-claims count and a
 * four-page pager of product lists under tab headers. Products come first from a disk cache in
 * onCreate and then from the server on each onResume. showProducts builds the pager and its four
 * ProductFragment pages once; for each later list it compares against the stored list off the main
 * thread and pushes the new list to every page only when something changed. Balance and claim
 * count are fetched only for a logged-in session and are written into views only after an
 * isDestroyed check. Page changes restyle the tab headers and are passed on to listeners
 * registered through addPageListener.
 */
package com.talrivex.magnifier.activity.simulation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.adapter.ProductPagerAdapter;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.sumulation.ProductFragment;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.widget.TitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.CacheManager;
import unnamed.ClickGuard;
import io.reactivex.ObservableEmitter;
import unnamed.ErrorHandler;
import unnamed.MoneyFormatter;
import unnamed.NumberParser;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import unnamed.RequestBuilder;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * A non-null pagerAdapter means the four fragment fields and the fragments list are set too, since
 * showProducts assigns them all in one branch; the other branch relies on that when it calls
 * setProducts on every fragment.
 */
public class SimulationPracticeActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.unit_cn)
    TextView unitCn;
    @BindView(R.id.simulation_money)
    TextView simulationMoney;
    @BindView(R.id.simulated_remind)
    TextView simulatedRemind;
    @BindView(R.id.simulation_product)
    ViewPager simulationProduct;
    @BindView(R.id.product_all_tv)
    TextView productAllTv;
    @BindView(R.id.product_all_line)
    View productAllLine;
    @BindView(R.id.product_all)
    LinearLayout productAll;
    @BindView(R.id.product_international_tv)
    TextView productInternationalTv;
    @BindView(R.id.product_international_line)
    View productInternationalLine;
    @BindView(R.id.product_international)
    LinearLayout productInternational;
    @BindView(R.id.product_domestic_tv)
    TextView productDomesticTv;
    @BindView(R.id.product_domestic_line)
    View productDomesticLine;
    @BindView(R.id.product_domestic)
    LinearLayout productDomestic;
    @BindView(R.id.stock_index_tv)
    TextView stockIndexTv;
    @BindView(R.id.stock_index_line)
    ImageView stockIndexLine;
    @BindView(R.id.stock_index)
    LinearLayout stockIndex;
    /**
     * Set from the cache in onCreate and replaced on every showProducts call, so it is always the
     * old side of the next comparison.
     */
    private List<Product> products;
    private ProductFragment allFragment, stockIndexFragment, internationalFragment, domesticFragment;
    private List<Fragment> fragments;
    /**
     * Tab indices double as ViewPager positions, matching the order in which showProducts adds the
     * fragments.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_STOCK_INDEX = 1;
    public static final int TAB_INTERNATIONAL = 2;
    public static final int TAB_DOMESTIC = 3;
    public static final int TAB_COUNT = 4;
    private final int defaultTab = TAB_STOCK_INDEX;
    private ProductPagerAdapter pagerAdapter;
    /**
     * Holds one listener per key, so adding again with the same type replaces the earlier
     * listener; every stored listener hears every page selection.
     */
    private HashMap<Integer,OnPageIndexListener> pageListeners = new HashMap<>();

    /**
     * Does nothing when given a null context.
     */
    public static void start(Context context) {
        if(context != null) {
            context.startActivity(new Intent(context,SimulationPracticeActivity.class));
        }
    }

    /**
     * Returns -1 while the pager field is null, which is the case after the view binding's unbind
     * clears it.
     */
    public int getCurrentPage() {
        return simulationProduct != null ? simulationProduct.getCurrentItem() : -1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_practice);
        ButterKnife.bind(this);
        //从缓存获取数据
        products = (List<Product>) CacheManager.getInstance().get("product_cache_cash",
                new TypeToken<List<Product>>() {
                }.getType());
        // A cached list is shown before any network result, so the pager can appear at once; the
        // server list then goes through the comparison branch of showProducts.
        if(products != null) {
            showProducts(products);
        }

        // The balance and the product list are loaded through initData from onResume, which also
        // runs after onCreate; only the claim count is loaded here.
        loadScoreCount();
    }

    protected boolean isLoggedIn() {
        return UserSession.getInstance().isLogin();
    }


    /**
     * A logged-out session sends no request and leaves the balance text as it was.
     */
    private void loadUserAmount() {
        if(isLoggedIn()) {
            Type type = new TypeToken<Response<UserFinances>>(){}.getType();
            new RequestBuilder()
                    .url(ApiUrls.buildUrl("/lt-interface/api/user/getUserAmt"))
                    .put("token",UserSession.getInstance().getToken())
                    .type(type)
                    .listener(new Listener<Response<UserFinances>>() {
                        @Override
                        public void onResponse(Response<UserFinances> response) {
                            if(response.isSuccess() && response.getData() != null) {
                                // The response can arrive after the activity has gone; returning
                                // here keeps it from writing to released views.
                                if(isDestroyed()) {
                                    return;
                                }
                                UserFinances userFinances = response.getData();
                                // refreshMoneyText reads the balance back from the session, so it
                                // has to be stored there first.
                                UserSession.getInstance().setUserFinances(userFinances);
                                refreshMoneyText();
                            }
                        }
                    })
                    .errorListener(new ErrorHandler())
                    .build()
                    .send(getRequestTag());
        }
    }

    /**
     * Falls back to 0.00 when the session holds no finances, for example before the first
     * successful balance load.
     */
    private void refreshMoneyText() {
        UserFinances userFinances = UserSession.getInstance().getUserFinances();
        if(userFinances != null) {
            simulationMoney.setText(MoneyFormatter.formatMoney(userFinances.getScoreAmt()));
        } else {
            simulationMoney.setText("0.00");
        }
    }

    /**
     * Runs on every onPageSelected, including selections caused by tab clicks in onViewClicked.
     */
    private void notifyPageListeners(int page) {
        for (int key : pageListeners.keySet()) {
            pageListeners.get(key).onPageIndexChanged(page);
        }
    }

    @Override
    public void initData() {
        // Called from onResume, so both requests repeat each time the screen comes back to the
        // foreground.
        loadUserAmount();
        loadProductList();
    }

    /**
     * Unlike the balance and claim-count loaders, this request has no login check and sends
     * whatever token the session holds.
     */
    public void loadProductList() {
        Type type = new TypeToken<ListResponse<Product>>() {
        }.getType();
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/product/getProductList"))
                .put("token", UserSession.getInstance().getToken())
                .type(type)
                .listener(new Listener<ListResponse<Product>>() {
                    @Override
                    public void onResponse(ListResponse<Product> response) {

                        if (response.isSuccess()) {
                            List<Product> products = response.getData();
                            // A null or empty list keeps the pages and the cache as they were
                            // instead of clearing them.
                            if (products == null || products.size() == 0) {
                                return;
                            }
                            showProducts(products);
                            // Only a non-empty server list is cached, under the same key onCreate
                            // reads.
                            CacheManager.getInstance().put("product_cache_cash", products);
                        }
                    }
                })
                .errorListener(new ErrorHandler(false){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                })
                .build()
                .send(getRequestTag());
    }


    @SuppressLint("CheckResult")
    private void showProducts(List<Product> newProducts) {
        // An unbound pager or a null list leaves every field unchanged.
        if (simulationProduct == null || newProducts == null) {
            return;
        }
        // The first non-null list builds the pages; every later one takes the comparison branch
        // below.
        if (pagerAdapter == null){
            products = newProducts;
            fragments = new ArrayList<Fragment>();
            // Each page gets its own tab index and the full list; all four also receive
            // TAB_STOCK_INDEX as their second argument.
            allFragment = ProductFragment.newInstance(TAB_ALL, SimulationPracticeActivity.TAB_STOCK_INDEX, newProducts);
            stockIndexFragment = ProductFragment.newInstance(TAB_STOCK_INDEX, SimulationPracticeActivity.TAB_STOCK_INDEX, newProducts);
            internationalFragment = ProductFragment.newInstance(TAB_INTERNATIONAL, SimulationPracticeActivity.TAB_STOCK_INDEX, newProducts);
            domesticFragment = ProductFragment.newInstance(TAB_DOMESTIC, SimulationPracticeActivity.TAB_STOCK_INDEX, newProducts);
            fragments.add(allFragment);
            fragments.add(stockIndexFragment);
            fragments.add(internationalFragment);
            fragments.add(domesticFragment);
            //缓存fragmen
            simulationProduct.setOffscreenPageLimit(4);
            // The adapter is created once and keeps this fragment list; later lists reach the
            // pages through setProducts rather than through a new adapter.
            pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(),fragments);
            simulationProduct.setAdapter(pagerAdapter);
            // Added once together with the adapter, so a page change is reported only once.
            simulationProduct.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The headers are restyled before listeners hear of the new page.
                    updateTabForPage(position);
                    notifyPageListeners(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            // compare off the main thread against the list stored now; refresh the pages only when the
            // product set or a market status changed
            final List<Product> oldProducts = products;
            // The field is swapped before the comparison runs, so another call arriving meanwhile
            // compares against this list, not the one before it.
            products = newProducts;
            // findMismatchIndex loops over both lists, so it runs on the io scheduler and its
            // result is delivered on the main thread, where the fragments can be touched.
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter)  throws Exception{
                    int i =  findMismatchIndex(oldProducts,newProducts);
                    emitter.onNext(i);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onMismatchResult((Integer)o);
                }

                // Any result other than 0 leaves the pages with the lists they already show.
                public void onMismatchResult(Integer integer) throws Exception{
                    int result = integer.intValue();
                    // 0 means a product appeared or disappeared or its market status changed; -1
                    // means the products are unchanged.
                    if (result == 0) {
                        allFragment.setProducts(newProducts);
                        stockIndexFragment.setProducts(newProducts);
                        internationalFragment.setProducts(newProducts);
                        domesticFragment.setProducts(newProducts);
                    }
                }
            });
        }

    }

    /**
     * For each current product it looks for the same product code in the new list. Example:
     * current [A open, B open] and new [A open, B closed] returns 0 at B; new [A open, B open, C
     * open] returns 0 too, as the sizes differ; new [B open, A open] returns -1.
     */
    private Integer findMismatchIndex(List<Product> currProducts,List<Product> newProducts) {
        // Starts at 0 when the sizes differ. Example: current [A] and new [A, B] gives 0 here, A
        // is found with the same status, the loop ends and 0 is returned; two empty lists return
        // -1.
        int i = currProducts.size() == newProducts.size() ? -1 : 0;
        // Only current products are searched for; products present only in the new list are
        // noticed through the size check alone.
        for (int curr = 0; curr < currProducts.size(); curr++) {
            boolean isMatch = false;
            for (int newIndex = 0; newIndex < newProducts.size(); newIndex++) {
                if (currProducts.get(curr).getProductCode().equals(newProducts.get(newIndex).getProductCode())) {
                    // The first product-code match decides: a different market status ends the
                    // search with 0.
                    if (!(currProducts.get(curr).getMarketStatus().equals(newProducts.get(newIndex).getMarketStatus()))) {
                        return 0;
                    }
                    isMatch = true;
                    break;
                } else {
                    isMatch = false;
                }
            }
            // A current product whose code is absent from the new list also returns 0.
            if (!isMatch) {
                return 0;
            }
        }
        // Reached only when every current product matched with an unchanged status.
        return i;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only the first argument ends up selected; the order of the other three does not matter.
     */
    private void setTabSelected(TextView one,TextView two,TextView three,TextView four) {
        one.setSelected(true);
        two.setSelected(false);
        three.setSelected(false);
        four.setSelected(false);
    }

    /**
     * Shows the first view and hides the other three with GONE, so the hidden indicators take no
     * layout space.
     */
    private void setIndicatorVisible(View one,View two,View three,View four) {
        one.setVisibility(View.VISIBLE);
        two.setVisibility(View.GONE);
        three.setVisibility(View.GONE);
        four.setVisibility(View.GONE);
    }

    private void updateTabForPage(int page) {
        // Each case passes its own header first; a position outside 0 to 3 changes nothing.
        switch (page) {
            case TAB_ALL:
                simulationProduct.setCurrentItem(TAB_ALL);
                setTabSelected(productAllTv,stockIndexTv,productInternationalTv,productDomesticTv);
                setIndicatorVisible(productAllLine,stockIndexLine,productDomesticLine,productInternationalLine);
                break;
            case TAB_STOCK_INDEX:
                simulationProduct.setCurrentItem(TAB_STOCK_INDEX);
                setTabSelected(stockIndexTv,productDomesticTv,productInternationalTv,productAllTv);
                setIndicatorVisible(stockIndexLine,productDomesticLine,productInternationalLine,productAllLine);
                break;
            case TAB_INTERNATIONAL:
                simulationProduct.setCurrentItem(TAB_INTERNATIONAL);
                setTabSelected(productInternationalTv,stockIndexTv,productAllTv,productDomesticTv);
                setIndicatorVisible(productInternationalLine,stockIndexLine,productAllLine,productDomesticLine);
                break;
            case TAB_DOMESTIC:
                simulationProduct.setCurrentItem(TAB_DOMESTIC);
                setTabSelected(productDomesticTv,stockIndexTv,productInternationalTv,productAllTv);
                setIndicatorVisible(productDomesticLine,stockIndexLine,productInternationalLine,productAllLine);
                break;
        }
    }

    @OnClick({R.id.product_all,R.id.product_international,R.id.product_domestic,R.id.stock_index,R.id.obtain_gold})
    public void onViewClicked(View view) {
        // Tab headers only move the pager; onPageSelected then restyles the headers and notifies
        // listeners.
        switch (view.getId()) {
            case R.id.product_all:
               simulationProduct.setCurrentItem(TAB_ALL);
                break;
            case R.id.product_international:
                simulationProduct.setCurrentItem(TAB_INTERNATIONAL);
                break;
            case R.id.product_domestic:
                simulationProduct.setCurrentItem(TAB_DOMESTIC);
                break;
            case R.id.stock_index:
                simulationProduct.setCurrentItem(TAB_STOCK_INDEX);
                break;
            case R.id.obtain_gold:
            		// Goes on only when ClickGuard.isFastClick() returns false; a logged-out user
            		// gets a toast and no request.
            		if(!ClickGuard.isFastClick()) {
                    if (!isLoggedIn()) {
                        ToastUtils.show("当前帐号未登录");
                        return;
                    }
                    claimFreeScore();
            		}
                break;
        }
    }

    private void claimFreeScore() {
        // The dialog is shown before the request; both response listeners dismiss it.
        showProgressDialog();
        if(isLoggedIn()) {
            Type type = new TypeToken<Response>(){}.getType();
            new RequestBuilder()
                    .url(ApiUrls.buildUrl("/fund/addScore"))
                    .put("token",UserSession.getInstance().getToken())
                    .type(type)
                    .listener(new Listener<Response>() {
                        @Override
                        public void onResponse(Response response) {
                            dismissProgressDialog();
                            // On success the claim count and balance are reloaded so both texts
                            // reflect the claim; otherwise the server message is shown, which
                            // includes a success that arrives after the activity is destroyed.
                            if(response.isSuccess() && !isDestroyed()) {
                                loadScoreCount();
                                loadUserAmount();
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        }
                    })
                    .errorListener(new ApiCallback.ApiErrorCallback() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissProgressDialog();
                            ToastUtils.show("领取失败");
                        }
                    })
                    .build()
                    .send(getRequestTag());
        }
    }

    private void loadScoreCount() {
        if(isLoggedIn()) {
            Type responseType = new TypeToken<Response<String>>(){}.getType();
            new RequestBuilder()
                    .url(ApiUrls.buildUrl("/fund/queryScoreCount"))
                    .put("token",UserSession.getInstance().getToken())
                    .type(responseType)
                    .listener(new Listener<Response<String>>() {
                        @Override
                        public void onResponse(Response<String> response) {
                            if(response.isSuccess()) {
                                if(isDestroyed()) {
                                    return;
                                }
                                try {
                                    // Integer.parseInt throws on null or non-numeric data, and the
                                    // catch then leaves the remind text unchanged; for data "3"
                                    // the text is formatted from simulation_remind with "3".
                                    int score = Integer.parseInt(response.getData());
                                    simulatedRemind.setText(NumberParser.formatString(SimulationPracticeActivity.this,R.string.simulation_remind,String.valueOf(score)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .errorListener(new ErrorHandler(true))
                    .build()
                    .send(getRequestTag());
        }
    }

    /**
     * Register before the pager changes page to receive every selection; a listener can be
     * replaced but never removed.
     */
    public void addPageListener(int type, OnPageIndexListener pageListener) {
        pageListeners.put(type,pageListener);
    }

    /**
     * page is the newly selected pager position, one of the TAB_ constants.
     */
    public interface OnPageIndexListener {
        void onPageIndexChanged(int page);
    }
}
