/*
 * Looks up the hall screen's views inside an inflated layout and stores each one into a field of
 * the target fragment. No click listeners are set, so the fragment wires any interaction itself.
 * Each lookup throws an IllegalStateException naming the field if its id is missing or holds a
 * view of another class. unbind clears those fields and then marks the binding as spent.
 */
package com.talrivex.magnifier.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.view.BannerPagerIndicator;
import com.talrivex.magnifier.view.CircleImageView;
import com.talrivex.magnifier.view.ViewPagerForScrollView;

import butterknife.internal.Utils;

/**
 * Unlike the account screen binding, this one keeps no views of its own, because there are no
 * listeners to detach later.
 */
public class NewHallFragment_ViewBinding<T extends NewHallFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind relies on this to reject a second call.
   */
  protected T target;

  /**
   * Runs on the UI thread and resolves every field against source in order. The first failed
   * lookup throws and leaves the remaining fields unset.
   */
  @UiThread
  public NewHallFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeadPicture = Utils.findRequiredViewAsType(source, R.id.iv_head_picture, "field 'mHeadPicture'", CircleImageView.class);
    // tvUnread is checked against CircleImageView even though its id names a text view. The
    // binding accepts only that class under R.id.tv_un_read.
    target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tv_un_read, "field 'tvUnread'", CircleImageView.class);
    target.mUserSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mUserSignature'", TextView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickName'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    // Untyped lookup: ivAd, like mViewAds, mViewNotices and live_line below, accepts any view
    // class.
    target.ivAd = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivAd'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_account, "field 'mScrollView'", NestedScrollView.class);
    target.accountCheck = Utils.findRequiredViewAsType(source, R.id.account_check, "field 'accountCheck'", TextView.class);
    target.mViewAds = Utils.findRequiredView(source, R.id.layout_ads, "field 'mViewAds'");
    target.mViewNotices = Utils.findRequiredView(source, R.id.platform_notice, "field 'mViewNotices'");
    target.ll_live = Utils.findRequiredViewAsType(source, R.id.live, "field 'll_live'", LinearLayout.class);
    // The banner is bound by its class from the convenientbanner library, so the layout must use
    // that widget under R.id.pager_ads.
    target.mBannerPager = Utils.findRequiredViewAsType(source, R.id.pager_ads, "field 'mBannerPager'", ConvenientBanner.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mIndicator'", BannerPagerIndicator.class);
    target.mRecyclerNews = Utils.findRequiredViewAsType(source, R.id.recycler_news, "field 'mRecyclerNews'", RecyclerView.class);
    target.mLayNotices = Utils.findRequiredViewAsType(source, R.id.platform_notice_parent, "field 'mLayNotices'", LinearLayout.class);
    target.noticeSroll = Utils.findRequiredViewAsType(source, R.id.notice_scroll, "field 'noticeSroll'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_futures, "field 'mRecyclerView'", RecyclerView.class);
    target.bottomMsg = Utils.findRequiredViewAsType(source, R.id.bottomMsg, "field 'bottomMsg'", TextView.class);
    target.live_line = Utils.findRequiredView(source, R.id.live_line, "field 'live_line'");
    // simulationProduct must be the app's own ViewPagerForScrollView; a plain ViewPager in the
    // layout would fail this cast at bind time.
    target.simulationProduct = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'simulationProduct'", ViewPagerForScrollView.class);
    target.productAllTv = Utils.findRequiredViewAsType(source, R.id.product_all_tv, "field 'productAllTv'", TextView.class);
    target.productAllLine = Utils.findRequiredViewAsType(source, R.id.product_all_line, "field 'productAllLine'", ImageView.class);
    target.productAll = Utils.findRequiredViewAsType(source, R.id.product_all, "field 'productAll'", LinearLayout.class);
    target.productInternationalTv = Utils.findRequiredViewAsType(source, R.id.product_international_tv, "field 'productInternationalTv'", TextView.class);
    target.productInternationalLine = Utils.findRequiredViewAsType(source, R.id.product_international_line, "field 'productInternationalLine'", ImageView.class);
    target.productInternational = Utils.findRequiredViewAsType(source, R.id.product_international, "field 'productInternational'", LinearLayout.class);
    target.productDomesticTv = Utils.findRequiredViewAsType(source, R.id.product_domestic_tv, "field 'productDomesticTv'", TextView.class);
    target.productDomesticLine = Utils.findRequiredViewAsType(source, R.id.product_domestic_line, "field 'productDomesticLine'", ImageView.class);
    target.productDomestic = Utils.findRequiredViewAsType(source, R.id.product_domestic, "field 'productDomestic'", LinearLayout.class);
    target.broadClose = Utils.findRequiredViewAsType(source, R.id.broad_close, "field 'broadClose'", ImageView.class);
    target.stockIndex = Utils.findRequiredViewAsType(source, R.id.stock_index, "field 'stockIndex'", LinearLayout.class);
    target.stockIndexLine = Utils.findRequiredViewAsType(source, R.id.stock_index_line, "field 'stockIndexLine'", ImageView.class);
    target.stockIndexTv = Utils.findRequiredViewAsType(source, R.id.stock_index_tv, "field 'stockIndexTv'", TextView.class);
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'noticeView'", RelativeLayout.class);
    target.novice = Utils.findRequiredViewAsType(source, R.id.novice, "field 'novice'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, which is detected by the target field having been cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is nulled so the fragment no longer holds the view
    // tree after unbinding.
    target.mHeadPicture = null;
    target.tvUnread = null;
    target.mUserSignature = null;
    target.mNickName = null;
    target.more = null;
    target.ivAd = null;
    target.mScrollView = null;
    target.accountCheck = null;
    target.mViewAds = null;
    target.mViewNotices = null;
    target.ll_live = null;
    target.mBannerPager = null;
    target.mIndicator = null;
    target.mRecyclerNews = null;
    target.mLayNotices = null;
    target.noticeSroll = null;
    target.mRecyclerView = null;
    target.bottomMsg = null;
    target.live_line = null;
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
    target.broadClose = null;
    target.stockIndex = null;
    target.stockIndexLine = null;
    target.stockIndexTv = null;
    target.noticeView = null;
    target.novice = null;
    target.titleBar = null;

    // Cleared after the fields. An exception thrown before this point would leave the binding not
    // yet marked as spent.
    this.target = null;
  }
}
