/*
 * Loads the product kinds for the current user, then builds one pager page and one equal-width tab
 * per kind, in the same order, so tab i and page i always refer to the same kind. Tab clicks and
 * page changes are kept in step. A click clears every tab, marks the clicked one and moves the
 * pager to it. A page change clears the tabs again, marks the tab at that position and scrolls the
 * tab strip to centre it. tabViews stays null until a successful response with data arrives, and
 * both listeners are attached only after it has been created.
 */
package com.talrivex.magnifier.activity.optional;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.adapter.FragmentPagerAdapter;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.OptionalMarketFragment;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.ProductKinds;
import com.talrivex.magnifier.view.NavigationBarScrollView;
import com.talrivex.magnifier.view.UnderlineTextView;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.ErrorHandler;
import unnamed.ListUtils;
import unnamed.RequestBuilder;
import unnamed.ScreenUtils;
import unnamed.UserSession;

/**
 * 自选行情 中间可以滚动的tab
 */

public class OptionalMarketActivity extends BaseActivity {

    private ViewPager           viewPager;
    /**
     * One OptionalMarketFragment per product kind, in response order; initFragments rebuilds it
     * and hands it to the pager adapter.
     */
    private List<Fragment>      fragments         = new ArrayList<>();
    /**
     * Cached once in onCreate; scrollToTab subtracts half of it so the chosen tab lands in the
     * middle of the screen.
     */
    private int screenWidth = 0;
    /**
     * Tabs in the same order as fragments; null until showProductKinds receives a non-empty list.
     */
    private List<UnderlineTextView> tabViews;

    private View arrowLeft;
    private View arrowRight;
    private LinearLayout             tabContainer;
    private int                      tabWidth      = 0;
    /**
     * Set by scrollToTab to the position last selected.
     */
    private int                      selectedIndex = 0;
    private NavigationBarScrollView navigationScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the request is sent, so scrollToTab has a width by the time any tab exists.
        screenWidth = ScreenUtils.getScreenWidth();
        tabWidth = screenWidth / 5; //假定页面上显示5个
        initViews(R.layout.activity_market_optional);
        // The tabs and pages are built later in the response listener, so right after this call
        // the pager has no adapter and tabContainer has no tabs.
        requestProductKinds();
        initData();
    }

    @Override
    public void initViews(View layoutView) {
        super.initViews(layoutView);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        arrowLeft = findViewById(R.id.arrow_left);
        arrowRight = findViewById(R.id.arrow_right);
        TitleBar titleBar = (TitleBar)findViewById(R.id.title);
        titleBar.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed(View v) {
                finish();
            }
        });
        navigationScrollView = (NavigationBarScrollView)findViewById(R.id.horizontal_scrollview);
        // Only the two end events act; each hides the arrow on the side that can no longer scroll.
        navigationScrollView.setOnNavigationBarScrollChangedListener(new NavigationBarScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolledToStart() {
                arrowLeft.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrolledMiddle() {

            }

            @Override
            public void onScrolledToEnd() {
                arrowRight.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Centres a tab in the strip by choosing the scroll offset that puts the tab's midpoint at
     * half the screen width. Example: a tab at left 600 with measured width 120 on a 720-pixel
     * screen gives 600 + 60 - 360 = 300. It relies on measured width and left position, so it only
     * gives a useful value after the tabs have been laid out.
     */
    private void scrollToTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View mChildView = tabContainer.getChildAt(index);
            int mChildWidth = mChildView.getMeasuredWidth();
            int mScrollX = mChildView.getLeft() + mChildWidth / 2 - screenWidth / 2;

            navigationScrollView.smoothScrollTo(mScrollX, 0);
        }

    }


    /**
     * Does nothing on a null or empty list, so the tab strip keeps the visibility the layout gave
     * it. initFragments runs before the tabs are added, so the adapter and page listener exist
     * before the first tab is marked.
     */
    public void showProductKinds(List<ProductKinds> responseData) {
        if (!ListUtils.isEmpty(responseData)) {
            // Keeps every page alive rather than only the neighbours of the current one; with 6
            // kinds the limit is 6.
            viewPager.setOffscreenPageLimit(responseData.size());
            tabViews = new ArrayList<>();
            initFragments(responseData);
            // Width 0 with weight 1 splits tabContainer's width evenly among the tabs; one params
            // object serves all of them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            for (int i = 0; i < responseData.size(); i++) {
                UnderlineTextView tabView = new UnderlineTextView(this);
                tabView.setLayoutParams(params);
                tabView.setGravity(Gravity.CENTER_HORIZONTAL);
                tabView.setItemText(responseData.get(i).getName());
                tabView.setOnClickListener(tabClickListener);
                tabViews.add(tabView);
                tabContainer.addView(tabView);
            }
            tabContainer.setVisibility(View.VISIBLE);

            //显示选中第一张
            tabViews.get(0).setelected(true);
        }
    }

    /**
     * Moves the pager to the index of any tab in SELECTED state; callers clear all tabs first, so
     * at most one matches. When the item changes, ViewPager fires onPageSelected, which reselects
     * the same tab and scrolls it into view.
     */
    private void syncPagerToSelectedTab() {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i).getStatus() == UnderlineTextView.status.SELECTED) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    private void clearTabSelection() {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setelected(false);
        }
    }

    /**
     * Order matters: clearing first leaves only the clicked tab selected before the pager is
     * synced. A click on a view that is not an UnderlineTextView leaves no tab selected and the
     * pager unchanged.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearTabSelection();
            if (v instanceof UnderlineTextView) {
                UnderlineTextView tabView = (UnderlineTextView) v;
                tabView.setelected(true);
            }
            syncPagerToSelectedTab();

        }
    };

    /**
     * Creates a page per kind carrying its id under "kinds_id", then installs a new adapter and
     * the page listener. The list is cleared first so pages are never appended to an older set.
     */
    private void initFragments(List<ProductKinds> responseData) {
        fragments.clear();
        for (int i = 0; i < responseData.size(); i++) {
            Bundle data = new Bundle();
            data.putInt("kinds_id", responseData.get(i).getId());
            OptionalMarketFragment fragment = new OptionalMarketFragment();
            fragment.setArguments(data);
            fragments.add(fragment);
        }
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Mirrors a page change onto the tabs and the scroll position; position must be below
            // tabViews.size().
            clearTabSelection();
            viewPager.setCurrentItem(position);
            tabViews.get(position).setelected(true);
            // Centres the newly selected tab in the strip, so pages reached by swiping also bring
            // their tab into view.
            scrollToTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 项目种类请求
     */
    public void requestProductKinds() {
        // Sends the user's token. Only a successful response that carries data reaches
        // showProductKinds, so a failure or an empty reply leaves the screen without tabs or
        // pages. The request is sent under getRequestTag().
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/getProductKinds"))
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<ProductKinds>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<ProductKinds>>() {
                    @Override
                    public void onResponse(ListResponse<ProductKinds> response) {
                        if (response.isSuccess() && response.hasData()) {
                            List<ProductKinds> productKinds = response.getData();
                            showProductKinds(productKinds);
                        }
                    }
                })
                .errorHandler(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError error) {
                        // Delegates entirely to ErrorHandler; nothing on this screen changes on
                        // error.
                        super.onError(error);
                    }
                })
                .build().send(getRequestTag());
    }
}
