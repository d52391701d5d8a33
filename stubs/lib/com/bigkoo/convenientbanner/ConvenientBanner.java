// Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner.ConvenientBanner): a ViewPager whose
// pages come from holders of the creator, looping when setCanLoop(true) and turning on a timer.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    /** A looping pager holds the pages this many times over, starting in the middle. */
    private static final int LOOP_ROUNDS = 1000;
    private final ViewPager viewPager;
    private CBViewHolderCreator holderCreator;
    private List<T> datas = new ArrayList<>();
    private boolean canLoop;
    private long autoTurningTime;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return canLoop && datas.size() > 1 ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position % datas.size();
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, datas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            if (adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(-1, -1));
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        showFirstPage();
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        showFirstPage();
        return this;
    }

    private void showFirstPage() {
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.getCount() > datas.size() ? datas.size() * (LOOP_ROUNDS / 2) : 0, false);
    }

    /**
     * Turning goes on here even while the banner is touched, unlike the library, which stops it on
     * a touch down and restarts it on release.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        removeCallbacks(turning);
        postDelayed(turning, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turning);
    }

    /**
     * The inner pager; with looping on its positions run over the pages many times (position % page count).
     */
    public ViewPager getViewPager() {
        return viewPager;
    }
}
