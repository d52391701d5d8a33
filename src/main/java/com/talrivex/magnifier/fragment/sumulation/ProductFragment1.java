/*
 * Shows a three-column grid of only the future products from its list, inside
 * SimulationPracticeActivity or the hall fragment held by MainActivity's fragment 0, and polls
 * quotations while it is the current page. products holds the argument list, or the last
 * setProducts list, by reference. filterFutures copies the futures from it into displayedProducts,
 * the list the adapter holds. The fragment registers under productType, but isTabSelected and
 * onPageIndexChanged treat page index 1 as its own. listLoaded lets a reselection skip refiltering
 * until setProducts runs or the view is rebuilt, and onCreateView leaves the grid empty until one
 * of those paths fills it.
 */
package com.talrivex.magnifier.fragment.sumulation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.talrivex.magnifier.fragment.QuotationHomeFragment;
import com.talrivex.magnifier.model.newmodel.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.ExposureTracker;

public class ProductFragment1 extends BaseFragment implements SimulationPracticeActivity.OnPageIndexListener {

    /**
     * Both are passed to startTimer, the delay first; the first tick here waits twice the
     * interval.
     */
    private static final int REFRESH_INTERVAL_MS = 500;
    private static final int REFRESH_DELAY_MS = 1000;

    @BindView(R.id.product_view)
    RecyclerView productView;

    /**
     * Held by reference, not copied; filterFutures reads it and never changes it, since display
     * goes through displayedProducts.
     */
    private List<Product> products;//  产品

    /**
     * Set on a product just before QuotationActivity is opened for it.
     */
    private int fundType;

    Unbinder unbinder;

    private NewProductAdapter adapter;

    /**
     * The list must implement Serializable, or the cast throws ClassCastException; onCreateView
     * reads the values back under the same keys.
     */
    public static ProductFragment1 newInstance(int productType, int fundType, List<Product> products) {
        ProductFragment1 productFragment = new ProductFragment1();
        Bundle args = new Bundle();
        args.putInt("fundType", fundType);
        args.putInt("product_type", productType);
        args.putSerializable("product", (Serializable) products);
        productFragment.setArguments(args);
        return productFragment;
    }

    public final String productTypeKey = "product_type";
    /**
     * Used only to register with the host; the selection checks compare against the fixed index 1.
     */
    private int productType = 0;

    /**
     * The list the adapter holds, which showProducts clears and refills in place.
     */
    private List<Product> displayedProducts;
    /**
     * True once showProducts has filled the grid; setProducts and onDestroyView clear it.
     */
    private boolean listLoaded = false;
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick while the fragment is not visible, not resumed or detached is dropped without
            // stopping the timer.
            if (getUserVisibleHint() && isResumed() && !isDetached()) {
                // Inside MainActivity, a tick on another tab stops the timer and cancels requests.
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
        products = new ArrayList<>();
        fundType = getArguments().getInt("fundType");
        productType = getArguments().getInt(productTypeKey);
        // The bundle's list object itself, not a copy.
        products = (List<Product>) getArguments().getSerializable("product");
        displayedProducts = new ArrayList<>();
        // Registers only; the grid stays empty until setProducts or a selection of index 1 calls
        // filterFutures.
        initRecyclerView();
        return view;
    }

    // 每500ms刷新一次详情
    private void scheduleRefresh() {
        // Hands refreshHandler to startTimer; stopTimer in onPause and onPageIndexChanged ends it.
        startTimer(refreshHandler, REFRESH_DELAY_MS, REFRESH_INTERVAL_MS);
    }

    public void setProducts(List<Product> products) {
        // Resetting the flag makes the next selection refilter even when this call, made off the
        // current page, does not.
        listLoaded = false;
        this.products = products;
        if (isTabSelected()) {
            filterFutures(products);
        }
    }

    private void filterFutures(List<Product> list) {
        List<Product> filtered = new ArrayList<>();
        // Example: from [A future, B not, C future] the grid shows [A, C] in that order; a null
        // list throws NullPointerException here.
        for (Product product : list) {
            if (product.isProductFuture()) filtered.add(product);
        }
        showProducts(filtered);
    }

    private void refreshAdapter() {
        // The adapter is null before the first showProducts and after onDestroyView, so ticks then
        // do nothing.
        if (adapter != null) {
            adapter.refreshQuotations(getRequestTag());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removes the support library's saved nested-fragment entry, so no child fragments are
            // restored from it.
            outState.remove("android:support:fragments");
        }
    }

    /**
     * 展示产品列表
     */
    private void showProducts(List<Product> products) {
        // displayedProducts is null before onCreateView and productView is null after unbind; the
        // call is then ignored without setting listLoaded, so the next selection tries again.
        if (displayedProducts == null || productView == null) {
            return;
        }
        // Marks the current list as shown, so onPageIndexChanged skips filtering until setProducts
        // runs again or the view is made anew.
        listLoaded = true;
        displayedProducts.clear();
        displayedProducts.addAll(products);

        // Built once per view; later calls only notify the existing adapter.
        if (adapter == null) {
            adapter = new NewProductAdapter(R.layout.item_section_futures, displayedProducts, false);
            productView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes displayedProducts, the same list the adapter draws.
                    if (!ClickGuard.isFastClick()) {
                        if (ProductFragment1.this.displayedProducts.get(position).canGoQuotation()) {
                            ProductFragment1.this.displayedProducts.get(position).setFundType(fundType);
                            QuotationActivity.start(ProductFragment1.this.getActivity(), ProductFragment1.this.displayedProducts.get(position));
                        } else {
                            showToast(R.string.hall_coming_soon);
                        }
                    }
                }
            });
        } else {
            // Exceptions from the notification are printed and swallowed, and refreshAdapter still
            // runs.
            try{
                adapter.disableAnimation();
                adapter.notifyDataSetChanged();
            }catch (Exception e){e.printStackTrace();}
        }
        // Requests quotations for the new list at once instead of waiting for the next tick.
        refreshAdapter();
    }

    private void initRecyclerView() {
        // The same value onCreateView already read.
        productType = getArguments().getInt(productTypeKey);
        productView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Any other host takes the else branch, where it is cast to MainActivity and its fragment
        // 0 to QuotationHomeFragment.
        if (getActivity() != null && getActivity() instanceof SimulationPracticeActivity) {
            ((SimulationPracticeActivity) getActivity()).addPageListener(productType, this);
        } else {
            // Registers only when the home fragment's hall fragment is a NewHallFragment;
            // otherwise no page-index calls come through this path.
            if (((MainActivity) getActivity()).getFragment(0) != null
                    && ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0)).getHallFragment() instanceof NewHallFragment) {
                ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0))
                        .getHallFragment().registerSimulationListener(productType, this);
            }
        }
    }

    /**
     * Returns true for other hosts. In MainActivity it needs tab 0, a non-null hall fragment and
     * hall tab index 1; with hall tab 2, for example, it returns false.
     */
    private boolean isTabSelected() {
        if (getActivity() instanceof SimulationPracticeActivity) {
            if (((SimulationPracticeActivity) getActivity()).getCurrentPage() != 1)
                return false;
        } else if (getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).getCurrentTab() != 0) {
                return false;
            } else {
                if (((MainActivity) getActivity()).getFragment(0) == null
                        || ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0)).
                        getHallFragment() == null || ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0))
                        .getHallFragment().getCurrentTabIndex() != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts polling only when page 1 is current; otherwise a later selection starts it
        // through onPageIndexChanged.
        if (isTabSelected()) {
            scheduleRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped whether or not it was started.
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
        adapter = null;
        // Reset so that the rebuilt view is filled on its next selection.
        listLoaded = false;
    }

    @Override
    public void onPageIndexChanged(int index) {
        // The list is filtered only if setProducts has run, or the view was made, since it was last
        // shown. Polling restarts on every selection.
        if (index == 1) { //当前页面
            // Example: setProducts called while page 0 is shown leaves listLoaded false, so
            // selecting page 1 filters; a second selection with no new data goes straight to
            // polling.
            if (!listLoaded) {
                filterFutures(products);
            }
            scheduleRefresh();
        } else {
            // Any other page stops polling, and the grid keeps its contents.
            stopTimer();
        }
    }
}
