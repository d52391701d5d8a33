/*
 * Shows a 3-column grid of the products whose plate is 0, from a list given in the arguments or
 * pushed later through setProducts. On creation it registers with its host for page changes:
 * either SimulationPracticeActivity or the hall fragment inside MainActivity. When page 3 is
 * selected it fills the grid once and starts a timer. Each timer message asks the adapter to
 * refresh quotations. Any other page, and onPause, stop the timer. listShown records whether the
 * current data has been put into the current view.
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

/**
 * 品种列表碎片
 */
public class ProductFragment3 extends BaseFragment implements SimulationPracticeActivity.OnPageIndexListener {
    /**
     * Must match the literal "product_type" used by newInstance and onCreateView, because
     * bindToParent reads the same argument through this key.
     */
    public final String productTypeKey = "product_type";
    Unbinder unbinder;
    @BindView(R.id.product_view)
    RecyclerView productView;
    private int productType = 0;
    private int fundType;
    /**
     * Set by showProducts and cleared by setProducts and onDestroyView, so the next
     * onPageIndexChanged(3) filters and shows the list again.
     */
    private boolean listShown = false;

    /**
     * Always holds the unfiltered list; the plate filter is applied only when showing it.
     */
    private List<Product> allProducts;//原始的数据Cache
    private List<Product> displayedProducts;
    private NewProductAdapter adapter;

    /**
     * Both values are 500 and are passed to startTimer by scheduleRefresh, delay first and then
     * period.
     */
    private static final int REFRESH_PERIOD = 500;
    private static final int REFRESH_DELAY = 500;

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getUserVisibleHint() && isResumed() && !isDetached()) {
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentTab() != 0) {
                    stopTimer();
                    ExposureTracker.cancel(getRequestTag());
                } else {
                    updateAdapterState();
                }
            }
        }
    };

    /**
     * The cast requires the list to implement Serializable, as ArrayList does; any other List
     * fails here with ClassCastException.
     */
    public static ProductFragment3 newInstance(int type, int fundType, List<Product> products) {
        ProductFragment3 fragment = new ProductFragment3();
        Bundle bundle = new Bundle();
        bundle.putInt("product_type", type);
        bundle.putInt("fundType", fundType);
        bundle.putSerializable("product", (Serializable) products);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        allProducts = new ArrayList<>();
        fundType = getArguments().getInt("fundType");
        productType = getArguments().getInt("product_type");
        allProducts = (List<Product>) getArguments().getSerializable("product");
        displayedProducts = new ArrayList<>();
        // Needs productView already bound by ButterKnife, since it sets the grid layout manager on
        // it.
        bindToParent();
        return view;
    }


    private void scheduleRefresh() {
        startTimer(refreshHandler, REFRESH_DELAY, REFRESH_PERIOD);
    }

    /**
     * Replaces the cache and clears listShown. The list is shown at once only if this page is
     * current; otherwise it waits for onPageIndexChanged(3).
     */
    public void setProducts(final List<Product> fetchedProduct) {
        listShown = false;
        allProducts = fetchedProduct;
        if (isOnTargetTab()) {
            filterByPlate(fetchedProduct);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Requests a quotation refresh tagged with getRequestTag; does nothing before the first
     * showProducts has created the adapter.
     */
    private void updateAdapterState() {
        if (adapter != null) {
            adapter.refreshQuotations(getRequestTag());
        }

    }

    /**
     * Keeps products with plate 0 in their original order; for example, plates [0, 1, 0] keep the
     * first and third. The parameter shadows the field of the same name.
     */
    private void filterByPlate(List<Product> allProducts) {
        List<Product> productList = new ArrayList<>();
        for (Product p : allProducts) {
            if (p.getPlate() == 0)
                productList.add(p);
        }
        showProducts(productList);
    }

    private void showProducts(List<Product> products) {
        // Returns before onCreateView or after the views are unbound, leaving listShown false so a
        // later page change retries.
        if (displayedProducts == null || productView == null) {
            return;
        }
        listShown = true;
        displayedProducts.clear();
        displayedProducts.addAll(products);
        // The adapter is created once per view around displayedProducts; later calls refill that
        // same list in place and then call notifyDataSetChanged.
        if (adapter == null) {
            adapter = new NewProductAdapter(R.layout.item_section_futures, displayedProducts, false);
            productView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Fast repeat taps are ignored. A product that cannot open quotations shows a
                    // coming-soon toast; otherwise it gets this page's fundType before
                    // QuotationActivity starts.
                    if (!ClickGuard.isFastClick()) { // guard for multi-click
                        if (displayedProducts.get(position).canGoQuotation()) {
                            displayedProducts.get(position).setFundType(fundType);
                            QuotationActivity.start(getActivity(), displayedProducts.get(position));
                        } else {
                            showToast(R.string.hall_coming_soon);
                        }
                    }
                }
            });
        } else {
            try {
                adapter.disableAnimation();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Refreshes quotations straight after showing, without waiting for the first timer tick.
        updateAdapterState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adjust android framework bundle for saving fragment.
        if (outState != null) {
            // Drops the child-fragment state under this key so it is not written into the saved
            // bundle.
            outState.remove("android:support:fragments");
        }
    }

    /**
     * If the host is not SimulationPracticeActivity, it is cast to MainActivity and registers only
     * when fragment 0's hall fragment is a NewHallFragment.
     */
    private void bindToParent() {
        productType = getArguments().getInt(productTypeKey);
        productView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        if (getActivity() != null && getActivity() instanceof SimulationPracticeActivity) {
            ((SimulationPracticeActivity) getActivity()).addPageListener(productType, this);
        } else if (((MainActivity) getActivity()).getFragment(0) != null && ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0)).getHallFragment() instanceof NewHallFragment) {
            ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0)).getHallFragment().registerSimulationListener(productType, this);
        }
    }

    /**
     * True when the simulation page is 3, or, in MainActivity, when tab 0 is current and the hall
     * fragment exists with tab index 3. Any other host counts as on target.
     */
    private boolean isOnTargetTab() {
        if (getActivity() instanceof SimulationPracticeActivity) {
            return !(((SimulationPracticeActivity) getActivity()).getCurrentPage() != 3);
        } else if (getActivity() instanceof MainActivity) {
            return !(((MainActivity) getActivity()).getCurrentTab() != 0 || ((MainActivity) getActivity()).getFragment(0) == null || ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0)).getHallFragment() == null || ((QuotationHomeFragment) ((MainActivity) getActivity()).getFragment(0)).getHallFragment().getCurrentTabIndex() != 3);
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page runs the timer after resuming; other pages start it through
        // onPageIndexChanged(3).
        if (isOnTargetTab())
            scheduleRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes the next showProducts build one for the new RecyclerView, and
        // clearing listShown makes it refill.
        ExposureTracker.cancel(getRequestTag());
        unbinder.unbind();
        adapter = null;
        listShown = false;
    }

    @Override
    public void onPageIndexChanged(int index) {
        // Index 3 is this grid's page: fill the list once per setProducts and per view, then refresh
        // on the timer; any other page stops the timer.
        if (index == 3) {
            if (!listShown)
                filterByPlate(allProducts);
            scheduleRefresh();
        } else {
            stopTimer();
        }
    }
}
