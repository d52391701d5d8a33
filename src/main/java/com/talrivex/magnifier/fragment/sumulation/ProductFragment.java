/*
 * Shows a three-column grid of products filtered by productType inside either
 * SimulationPracticeActivity or MainActivity's hall, and polls quotations for it while its page is
 * current. The product list arrives in the arguments bundle and is copied in onCreateView.
 * initRecyclerView then passes it to setProducts, which keeps an unfiltered copy in allProducts
 * and, only when this page is selected, runs filterByType and showProducts to refill the list the
 * adapter holds. The host calls onPageIndexChanged to refilter and start polling on selection, or
 * to stop polling otherwise. onResume, onPause and onDestroyView start, stop and tear down the
 * same timer, requests and adapter.
 */
package com.talrivex.magnifier.fragment.sumulation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;
import com.talrivex.magnifier.adapter.NewProductAdapter;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.fragment.NewHallFragment;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.view.MyGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.ExposureTracker;

/**
 * Registered with the host under its productType in initRecyclerView; onPageIndexChanged compares
 * each new index against that same productType.
 */
public class ProductFragment extends BaseFragment implements SimulationPracticeActivity.OnPageIndexListener {

    /**
     * Both are passed to startTimer by scheduleRefresh, the delay before the interval, together
     * with refreshHandler.
     */
    private static final int REFRESH_INTERVAL_MS = 500;
    private static final int REFRESH_DELAY_MS = 500;

    @BindView(R.id.product_view)
    RecyclerView productView;

    /**
     * Backs the adapter: a copy of the argument list that showProducts clears and refills in
     * place, so the adapter and the click listener read the same object.
     */
    private List<Product> products;
    /**
     * Read from the arguments in onCreateView and set on a product just before QuotationActivity
     * is opened for it.
     */
    private int fundType;

    Unbinder unbinder;

    private NewProductAdapter adapter;

    /**
     * The list is cast to Serializable for the bundle, so a list type that does not implement it
     * throws ClassCastException here; onCreateView reads all three values back under the same
     * keys.
     */
    public static ProductFragment newInstance(int productType, int fundType, List<Product> products) {
        ProductFragment productFragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putInt("fundType", fundType);
        args.putInt("product_type", productType);
        args.putSerializable("product", (Serializable) products);
        productFragment.setArguments(args);
        return productFragment;
    }

    /**
     * Must stay equal to the "product_type" key written by newInstance.
     */
    public final String productTypeKey = "product_type";
    /**
     * Chooses the filter in filterByType, and is the page index this fragment registers under and
     * compares against in isTabSelected and onPageIndexChanged.
     */
    private int productType = 0;
    /**
     * Unfiltered copy kept by setProducts; it is null until the first setProducts call, which is
     * why onPageIndexChanged checks it.
     */
    private List<Product> allProducts;

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick that arrives while the fragment is not visible, not resumed or detached is
            // dropped without stopping the timer.
            if (getUserVisibleHint() && isResumed() && !isDetached()) {
                // Inside MainActivity, a tick that arrives while another tab is shown stops the
                // timer and cancels the pending requests instead of refreshing.
                if (getActivity() instanceof MainActivity) {
                    if (((MainActivity) getActivity()).getCurrentTab() == 0) {
                        refreshAdapter();
                    } else {
                        stopTimer();
                        ExposureTracker.cancel(getRequestTag());
                    }
                } else {
                    refreshAdapter();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Assumes the fragment was built by newInstance; without arguments getArguments returns
        // null and this line throws.
        fundType = getArguments().getInt("fundType");
        // A copy of the argument list, which the other pages share. showProducts clears and
        // refills it in place, and the adapter holds the same list.
        products = new ArrayList<>((List<Product>) getArguments().getSerializable("product"));
        // Read before initRecyclerView, which uses it for both registration and the first filter.
        productType = getArguments().getInt(productTypeKey);
        initRecyclerView();
        return view;
    }

    /**
     * 设置产品数据
     */
    public void setProducts(List<Product> list) {
        // A fresh copy on every call, so clearing this.products later cannot empty allProducts
        // when the caller passed that same list, as initRecyclerView does.
        allProducts = new ArrayList<>();
        allProducts.addAll(list);
        // When this page is not current, only the copy is stored; the grid is filled later by
        // onPageIndexChanged.
        if (isTabSelected()) {
            filterByType(list);
        }
    }

    /**
     * 根据productType 过滤相应的品种数据
     */
    private void filterByType(List<Product> list) {
        List<Product> filtered = new ArrayList<>();
        // Example: given A (a future with plate 1) and B (not a future, plate 0), productType 0
        // shows A and B, 1 and 2 show A, and 3 shows B; any other value yields an empty list and
        // so blanks the grid.
        switch (productType) {
            case 0:
                filtered.addAll(list);
                break;
            case 1: // future
                for (Product product : list) {
                    if (product.isProductFuture()) filtered.add(product);
                }
                break;
            case 2:
                for (Product product : list) {
                    if (product.getPlate() == 1) filtered.add(product);
                }
                break;
            case 3:
                for (Product product : list) {
                    if (product.getPlate() == 0) filtered.add(product);
                }
                break;
            default:
                break;
        }
        // filtered is always a new list. Clearing this.products in showProducts cannot empty it, even
        // when the caller passed this.products.
        showProducts(filtered);
    }

    // 每500ms刷新一次详情
    private void scheduleRefresh() {
        // Hands refreshHandler to startTimer; onPause and onPageIndexChanged end it through
        // stopTimer.
        startTimer(refreshHandler, REFRESH_DELAY_MS, REFRESH_INTERVAL_MS);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void refreshAdapter() {
        // The adapter is null before the first showProducts and after onDestroyView, so ticks in
        // those windows do nothing.
        if (adapter != null) {
            adapter.refreshQuotations(getRequestTag());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removes the support library's saved nested-fragment entry from the state bundle, so
            // no child fragments are restored from it.
            outState.remove("android:support:fragments");
        }
    }

    /**
     * 展示产品列表
     */
    private void showProducts(List<Product> products) {
        // Before onCreateView, and after onDestroyView unbinds productView, the call is ignored
        // and the filtered list is dropped rather than kept for later.
        if (this.products == null || productView == null) {
            return;
        }
        this.products.clear();
        this.products.addAll(products);

        // The adapter and click listener are created once per view. Later calls only notify.
        if (adapter == null) {
            adapter = new NewProductAdapter(R.layout.item_section_futures, this.products, false);
            productView.setAdapter(adapter);
            ((SimpleItemAnimator) productView.getItemAnimator()).setSupportsChangeAnimations(false);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes this.products, the same list the adapter draws, so the
                    // clicked cell and the product match.
                    if (!ClickGuard.isFastClick()) {
                        if (ProductFragment.this.products.get(position).canGoQuotation()) {
                            ProductFragment.this.products.get(position).setFundType(fundType);
                            QuotationActivity.start(ProductFragment.this.getActivity(), ProductFragment.this.products.get(position));
                        } else {
                            showToast(R.string.hall_coming_soon);
                        }
                    }
                }
            });
        } else {
            // Any exception from the notification is printed and swallowed, and refreshAdapter
            // below still runs.
            try{
                adapter.disableAnimation();
                adapter.notifyDataSetChanged();
            }catch (Exception e){e.printStackTrace();}
        }
        // Requests quotations at once for the new list rather than waiting for the next timer
        // tick.
        refreshAdapter();
    }

    private void initRecyclerView() {
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getActivity(), 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        productView.setHasFixedSize(true);
        productView.setFocusable(false);
        productView.setLayoutManager(layoutManager);
        // Passes this.products itself; setProducts copies it into allProducts before showProducts
        // clears it.
        setProducts(products);
        // Any host that is not SimulationPracticeActivity takes the else branch and is cast to
        // MainActivity, so these are the two hosts this fragment works in.
        if (getActivity() != null && getActivity() instanceof SimulationPracticeActivity) {
            ((SimulationPracticeActivity) getActivity()).addPageListener(productType, this);
        } else {
            // Registration happens only when MainActivity's fragment 0 is a NewHallFragment;
            // otherwise no page-index calls arrive through this path.
            if (((MainActivity) getActivity()).getFragment(0) != null
                    && ((MainActivity) getActivity()).getFragment(0) instanceof NewHallFragment) {
                ((NewHallFragment) ((MainActivity) getActivity()).getFragment(0)).registerSimulationListener(productType, this);
            }
        }
    }

    /**
     * Returns true for any other host. Example: in MainActivity with tab 0 shown and the hall's
     * current tab index 2, only the fragment whose productType is 2 counts as selected; with tab 1
     * shown, every instance returns false.
     */
    private boolean isTabSelected() {
        if (getActivity() instanceof SimulationPracticeActivity) {
            if (((SimulationPracticeActivity) getActivity()).getCurrentPage() != productType)
                return false;
        } else if (getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).getCurrentTab() != 0) {
                return false;
            } else {
                if (((MainActivity) getActivity()).getFragment(0) == null
                        || ((NewHallFragment) ((MainActivity) getActivity()).getFragment(0))
                        .getCurrentTabIndex() != productType) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts on resume only for the selected page; the others start it when
        // onPageIndexChanged selects them.
        if (isTabSelected()) {
            scheduleRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped unconditionally, whether or not this page started it.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are cancelled before the view bindings are cleared.
        ExposureTracker.cancel(getRequestTag());
        unbinder.unbind();
        // Dropping the adapter makes the next showProducts, on a new view, build a fresh adapter
        // bound to the new RecyclerView.
        adapter = null;
    }

    @Override
    public void onPageIndexChanged(int index) {
        // On selection the grid is refiltered from allProducts when it exists; any other index
        // stops the timer but leaves the grid as it is.
        if (index == productType) { //当前页面
            if (allProducts != null) {
                filterByType(allProducts);
            }
            scheduleRefresh();
        } else {
            stopTimer();
        }
    }

}
