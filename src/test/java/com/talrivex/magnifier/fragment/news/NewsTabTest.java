/*
 * Robolectric tests of the news tab exercise the flash feed, the economic calendar and the
 * strategy articles through touch events and list scrolling. newsTab keeps the ActivityController
 * in main, so tests can later pause, resume or recreate the same activity and reach its current
 * instance. Feed order is checked through the paging id carried inside each record's '#'-separated
 * data. NewsApi.publish adds records that a pull to refresh must bring in.
 */
package com.talrivex.magnifier.fragment.news;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.adapter.MonthAdapter;
import com.talrivex.magnifier.adapter.NewsBroadCastAdapter;
import com.talrivex.magnifier.model.news.MonthInfo;
import com.talrivex.magnifier.model.news.MultipleInfo;
import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.model.newmodel.local.OnlineEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import standin.NewsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tab (tab 2 of the main screen) against the stand-in: the 7x24 feed, the economic
 * calendar and the strategy articles.
 */
public class NewsTabTest extends AppHarness {

    private ActivityController<MainActivity> main;

    /** The main screen on the news tab, as a user reaches it. */
    private MainActivity newsTab() throws Exception {
        // setup() creates, starts and resumes the activity and makes it visible. Child 2 of
        // main_tabs is then clicked and the clock idled so the news page can begin loading.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ((RadioGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        idle(300);
        return main.get();
    }

    /** A finger drag down (dy > 0) or up over the view. */
    static void drag(View view, int dy) throws InterruptedException {
        long downTime = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // x stays at 100 and y starts at 400. The first move covers half of dy and the second
            // all of it, UP repeats the last point, and events are 20 ms apart; with dy 600 the y
            // values are 400, 700, 1000, 1000.
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 20, actions[i], 100, 400 + Math.min(i, 2) * dy / 2f, 0));
        }
        idle(50);
    }

    /** The ids of the flash records shown (the paging id of each record). */
    private static List<String> flashIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (MultipleInfo info : ((NewsBroadCastAdapter) list.getAdapter()).getData()) {
            // A limit of -1 keeps trailing empty fields, so counting back from the end still lands
            // on the id. Records of item type 1 keep the id in the last field; all others keep it
            // in the field before the last.
            String[] fields = info.getData().split("#", -1);
            ids.add(fields[fields.length - (info.getItemType() == 1 ? 1 : 2)]);
        }
        return ids;
    }

    private static void assertNewestFirstWithoutRepeats(List<String> ids) {
        // Equal list and set sizes mean no id repeats. Each id must also be strictly greater than
        // the next one as an integer.
        assertEquals(ids.toString(), ids.size(), new HashSet<>(ids).size());
        for (int i = 1; i < ids.size(); i++) {
            assertTrue(ids.toString(), Integer.parseInt(ids.get(i - 1)) > Integer.parseInt(ids.get(i)));
        }
    }

    @Test
    public void broadcastFeed() throws Exception {
        final RecyclerView list = newsTab().findViewById(R.id.news_content);
        // Pages hold 10 records, so a count of 10 marks the first page and 20 the second.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        int newest = Integer.parseInt(flashIds(list).get(0));

        // Scrolling far past the end reaches the bottom, which loads the next older page.
        list.scrollBy(0, 100000);
        waitFor("the next older page", () -> list.getAdapter().getItemCount() == 20);
        assertNewestFirstWithoutRepeats(flashIds(list));

        String flash = "测试快讯" + newest;
        // A new record takes the id after the newest, newest + 1. After the pull it must head the
        // list with the published text.
        NewsApi.publish(flash, System.currentTimeMillis());
        list.scrollToPosition(0);
        idle(50);
        // The pull only works from the top, hence the scroll to position 0. The refresh replaces
        // the 20 loaded items with one page of 10.
        drag(main.get().findViewById(R.id.easyrefresh_layout), 600);
        waitFor("the refreshed first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(String.valueOf(newest + 1), flashIds(list).get(0));
        assertEquals(flash, text(list.getLayoutManager().findViewByPosition(0), R.id.news_content_tv));
    }

    /** Load more after the screen was left and resumed still continues below the last item shown. */
    @Test
    public void broadcastLoadMoreAfterResume() throws Exception {
        final RecyclerView list = newsTab().findViewById(R.id.news_content);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Stopping and resuming must not reset where the next page starts; if it did, the check
        // below would find repeats or broken order.
        main.pause().stop().restart().start().resume();
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() > 10);
        idle(300);
        assertNewestFirstWithoutRepeats(flashIds(list));
    }

    /** A release not yet out and with no country: its value shows '- -' and paging goes on below it. */
    @Test
    public void broadcastEmptyFields() throws Exception {
        final RecyclerView list = newsTab().findViewById(R.id.news_content);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Ten records are published below, one release and nine flashes, so the new first id is
        // the old first id plus 10.
        final String newest = String.valueOf(Integer.parseInt(flashIds(list).get(0)) + 10);
        // This record has an empty middle field and an empty last field. Published first, it sits
        // last on the refreshed page, at position 9.
        NewsApi.publish("美国4月零售销售月率#0.7#0.4##4#利多 美元#", System.currentTimeMillis());
        for (int i = 0; i < 9; i++) {
            NewsApi.publish("快讯" + i, System.currentTimeMillis());
        }
        drag(main.get().findViewById(R.id.easyrefresh_layout), 600);
        waitFor("the refreshed first page", () -> flashIds(list).get(0).equals(newest));
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 20);
        assertNewestFirstWithoutRepeats(flashIds(list));
        list.scrollToPosition(9);
        idle(50);
        assertEquals("- -", text(list.getLayoutManager().findViewByPosition(9), R.id.current_value));
    }

    /** After the screen is rebuilt (a turn), the news pages are there once and the 7x24 list loads. */
    @Test
    public void newsTabRecreated() throws Exception {
        newsTab();
        // recreate rebuilds the activity as a rotation would. The container must then hold exactly
        // three news pages, not a second set, and the flash list must receive its adapter.
        main.recreate();
        final ViewGroup pages = main.get().findViewById(R.id.layout_fragment_containter);
        waitFor("the 7x24 list", () -> ((RecyclerView) pages.findViewById(R.id.news_content)).getAdapter() != null);
        assertEquals(3, pages.getChildCount());
    }

    @Test
    public void economicCalendar() throws Exception {
        MainActivity activity = newsTab();
        click(activity, R.id.finance_calendar);
        final RecyclerView days = activity.findViewById(R.id.head_calendar);
        final RecyclerView events = activity.findViewById(R.id.calendar_content);
        assertEquals(7, days.getAdapter().getItemCount());
        waitFor("today's events", () -> events.getAdapter() != null && events.getAdapter().getItemCount() == 3);
        assertEquals("中国4月CPI年率", text(events.getChildAt(0), R.id.calendar_title));

        // Picking strip day 3 must select it, with day 6 checked as not selected, and load its
        // single event.
        days.getChildAt(3).findViewById(R.id.item_calendar_date).performClick();
        waitFor("the picked day's events", () -> events.getAdapter().getItemCount() == 1 && events.getChildAt(0).findViewById(R.id.calendar_title) != null);
        assertEquals("美国4月非农就业人口", text(events.getChildAt(0), R.id.calendar_title));
        assertEquals("17.5", text(events.getChildAt(0), R.id.current_value));
        List<MonthInfo> strip = ((MonthAdapter) days.getAdapter()).getData();
        assertTrue(strip.get(3).isSelected() && !strip.get(6).isSelected());
        // The label is the picked day's month parsed as an integer, which drops a leading zero,
        // followed by 月.
        assertEquals(Integer.parseInt(strip.get(3).getMonth()) + "月", text(activity.getWindow().getDecorView(), R.id.calendar_month));

        // Day 4 has no events, so the list holds one plain TextView with no calendar_title.
        days.getChildAt(4).performClick();
        waitFor("the empty state", () -> events.getChildCount() == 1 && events.getChildAt(0).findViewById(R.id.calendar_title) == null);
        assertEquals("暂无数据", ((TextView) events.getChildAt(0)).getText().toString());
    }

    @Test
    public void strategyArticles() throws Exception {
        MainActivity activity = newsTab();
        click(activity, R.id.finance_strategy);
        PullToRefreshListView refresh = activity.findViewById(R.id.information_list);
        final ListView list = refresh.getRefreshableView();
        waitFor("the first page", () -> list.getCount() == 10);
        assertEquals("黄金高位震荡，回调即是布局良机", text(list.getChildAt(0), R.id.tv_title));

        // Selecting the last row puts the list at its bottom, so the upward drag starts loading
        // more, which brings two further articles.
        list.setSelection(9);
        idle(50);
        drag(refresh, -600);
        waitFor("the second page", () -> list.getCount() == 12);

        list.setSelection(0);
        idle(50);
        list.performItemClick(list.getChildAt(0), 0, 0);
        WebActivity page = follow(activity, WebActivity.class);
        View web = ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadedUrl().contains("/w/news_detail?id=1"));
    }

    /** Opened while the server doesn't answer, then it does: a quick double tap on the retry text loads
     * page 1 once, and the next pull brings page 2. */
    @Test
    public void strategyRetryTappedTwice() throws Exception {
        // The test expects no answer at this address, so both saved environments point requests
        // there and the first load fails, leaving the empty view shown.
        String dead = "127.0.0.1:1";
        OnlineEnvironment.saveOnlineEnvironment(new OnlineEnvironment(null, null, null, dead, dead, dead, "alipay"));
        Environment.saveEnvironment(new Environment("stand-in", Environment.TYPE_RELEASE, dead));
        MainActivity activity = newsTab();
        click(activity, R.id.finance_strategy);
        PullToRefreshListView refresh = activity.findViewById(R.id.information_list);
        final ListView list = refresh.getRefreshableView();
        // The working server is restored only after the failed load, so only the retry can reach
        // it.
        Environment.saveEnvironment(new Environment("stand-in", Environment.TYPE_RELEASE, server().domain()));
        assertTrue(list.getEmptyView().isShown());
        // Two taps in a row must still give one page of 10, not 20 or repeats. The later pull-up
        // adding exactly two articles shows the page counter moved on once.
        list.getEmptyView().performClick();
        list.getEmptyView().performClick();
        waitFor("the first page", () -> list.getCount() == 10);
        idle(300);
        list.setSelection(9);
        idle(50);
        drag(refresh, -600);
        waitFor("the second page", () -> list.getCount() == 12);
    }
}
