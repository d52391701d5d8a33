/*
 * Exercises QuotationActivity as opened from the hall's product grid. It covers tab switching, the
 * login prompt, the live price header, the trend and K-line charts with their paging and refresh,
 * the handicap table and switching product. Tests fix a price through price(), which freezes the
 * store's market and sets the price again until the header shows it; thaw lifts the freeze after
 * every test. Charts are checked through their data, or rendered onto a bitmap canvas to read
 * drawn text and to receive touches. Expected times come from the store's bars, cut to whole
 * minutes by minute().
 */
package com.talrivex.magnifier.activity.quotation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.order.OrderRecordActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.chart.KLineView;
import com.talrivex.magnifier.chart.TrendView;
import com.talrivex.magnifier.fragment.PositionHomeFragment;
import com.talrivex.magnifier.fragment.quotation.QuotationFragment;
import com.talrivex.magnifier.fragment.quotation.QuotationTradeTest;
import com.talrivex.magnifier.model.chart.KLineModel;
import com.talrivex.magnifier.widget.QuotationView;
import com.talrivex.magnifier.widget.chart.ChartSelectWidget;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quote screen of a product, opened from the hall, against the stand-in's moving market. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class QuotationActivityTest extends AppHarness {

    /**
     * Runs after every test, so that a price fixed by price() does not stay frozen for the next
     * one.
     */
    @After
    public void thaw() throws Exception {
        server().store.frozen = false;
    }

    /** Taps the hall's product at this place of the grid and opens the screen it starts. */
    private static QuotationActivity openFromHall(int place) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the hall's first page of products, in a pager of the same id
        ViewGroup pages = main.findViewById(R.id.product_view);
        // The outer pager and the grid on its first page share the id product_view, so the grid is
        // looked up inside the pager's first child. The wait lasts until that grid has a child at
        // the requested place.
        waitFor("the hall's products", () -> pages.getChildCount() > 0
                && ((ViewGroup) pages.getChildAt(0).findViewById(R.id.product_view)).getChildCount() > place);
        ViewGroup grid = pages.getChildAt(0).findViewById(R.id.product_view);
        grid.getChildAt(place).performClick();
        QuotationActivity screen = follow(main, QuotationActivity.class);
        // Gives the new screen time to load its first quote and its fragments before the caller
        // inspects it.
        idle(300);
        return screen;
    }

    private static QuotationFragment quotes(QuotationActivity screen) {
        // The tests expect the quotes fragment at index 0 and the position fragment at index 1.
        return (QuotationFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static View chart(QuotationActivity screen) {
        // The chart on show is the first child of widget_charts; its class depends on the chart
        // button last clicked.
        return ((ViewGroup) screen.findViewById(R.id.widget_charts)).getChildAt(0);
    }

    /** Fixes the product's price and waits for the header to show it. */
    private static void price(QuotationActivity screen, String code, double price, String shown) throws Exception {
        // With the market frozen, the price stays put once the header shows it, so the assertions
        // that follow read a stable value.
        server().store.frozen = true;
        waitFor("price " + shown, () -> {
            // set again until the screen follows this product
            server().store.setPrice(code, price);
            idle(100);
            return shown.equals(text(screen.getWindow().getDecorView(), R.id.quotation_index));
        });
    }

    /** Draws the view as the screen shows it, and returns the texts drawn. */
    private static List<String> draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured. In this
        // class's LEGACY graphics mode the shadow canvas keeps a history of every text drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** A finger put down at x and lifted at toX, on a chart as drawn. */
    private static void touch(View view, float x, float toX) {
        // The view is drawn once before the touches, so they reach a chart that has laid out a
        // frame.
        draw(view);
        long down = SystemClock.uptimeMillis();
        // Down at x, a move to toX 100 ms later, and up there at 200 ms, all at height 100. Equal
        // x and toX make a tap; different ones make a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static KLineModel newest(KLineView kline) {
        // The newest candle is the one at the last y-value index.
        return kline.getKLineModel(kline.getYValCount() - 1);
    }

    private static String minute(long ms) {
        // Seconds are always written as 00, so any bar time within a minute matches that minute's
        // stamp. substring(11, 16) of the result gives HH:mm and substring(0, 10) gives the date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(ms));
    }

    @Test
    public void openQuoteScreen() throws Exception {
        login("13900006001", "abc123");
        QuotationActivity screen = openFromHall(0);
        // Place 0 of the hall grid opens IF and place 1 opens HSI, as the tests below rely on.
        assertEquals("IF", text(screen.getWindow().getDecorView(), R.id.product_code));
        assertEquals("实盘交易", text(screen.getWindow().getDecorView(), R.id.transaction_tv2));
        click(screen, R.id.game_rules);
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        // On the trade tab the rules button starts a web page with this product's rules instead of
        // the order records.
        assertTrue(rules.getStringExtra("url"), rules.getStringExtra("url").matches(".*/w/product_rule\\?.*shortCode=IF.*"));

        click(screen, R.id.firm_position);
        List<?> fragments = screen.getSupportFragmentManager().getFragments();
        // The position tab hides the quotes fragment and shows the position fragment; neither is
        // removed.
        assertTrue(((QuotationFragment) fragments.get(0)).isHidden() && !((PositionHomeFragment) fragments.get(1)).isHidden());
        click(screen, R.id.game_rules);
        follow(screen, OrderRecordActivity.class);
        click(screen, R.id.firm_transaction);
        assertTrue(!quotes(screen).isHidden());
        // back on the trade tab the quotes follow again
        price(screen, "IF", 3893.6, "3893.6");
    }

    @Test
    public void recordsNeedLogin() throws Exception {
        QuotationActivity screen = openFromHall(0);
        String prompt = screen.getString(R.string.un_login_prompt);
        // Opening the screen logged out shows a dialog with the un_login_prompt message; the check
        // passes if any showing dialog's message view holds that text.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(android.R.id.message) != null
                && prompt.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
        click(screen, R.id.firm_position);
        click(screen, R.id.game_rules);
        assertEquals("您当前未登录，请登录后再试", toast());
        // No activity is started, so the records stay behind the login.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void liveQuoteHeader() throws Exception {
        login("13900006002", "abc123");
        QuotationActivity screen = openFromHall(0);
        Store.Market m = server().store.market("IF");
        // Ten above the previous close, the change reads +10.00 and the percentage is 1000 /
        // preClose; with a preClose of 4000 that would be +0.25%.
        price(screen, "IF", m.preClose + 10, String.format("%.1f", m.preClose + 10));
        View root = screen.getWindow().getDecorView();
        assertEquals("+10.00", text(root, R.id.quotation_value));
        assertEquals(String.format("+%.2f%%", 1000 / m.preClose), text(root, R.id.quotation_percentage));
        // The buy-long price is 0.2 above the last price and the buy-short price 0.2 below.
        assertEquals("买涨" + String.format("%.1f", m.preClose + 10.2), text(root, R.id.buy_long));
        assertEquals("买跌" + String.format("%.1f", m.preClose + 9.8), text(root, R.id.buy_short));
        // A price below the close gives a negative change, -4.00.
        price(screen, "IF", m.preClose - 4, String.format("%.1f", m.preClose - 4));
        assertEquals("-4.00", text(root, R.id.quotation_value));
    }

    @Test
    public void liveQuoteHeaderLoggedOut() throws Exception {
        QuotationActivity screen = openFromHall(1);
        Store.Market m = server().store.market("HSI");
        // HSI is shown with no decimals, and its buy-long price is 1 above the last price:
        // preClose + 35 + 1.
        price(screen, "HSI", m.preClose + 35, String.format("%.0f", m.preClose + 35));
        assertEquals("买涨" + String.format("%.0f", m.preClose + 36), text(screen.getWindow().getDecorView(), R.id.buy_long));
    }

    @Test
    public void timeSharingChart() throws Exception {
        // the stand-in starts a bar at each minute of the clock: begin early in one, so that no bar
        // is added while the chart's minutes are compared with the stand-in's
        long intoMinute = System.currentTimeMillis() % Store.MINUTE;
        // MINUTE is in milliseconds. For example, 40 s into a minute the test sleeps 60 - 40 + 0.5
        // = 20.5 s, so it starts half a second into the next minute.
        if (intoMinute > Store.MINUTE / 2) Thread.sleep(Store.MINUTE - intoMinute + 500);
        QuotationActivity screen = openFromHall(0);
        TrendView trend = (TrendView) chart(screen);
        waitFor("the trend", () -> trend.getLineData() != null);
        Store.Market m = server().store.market("IF");
        price(screen, "IF", m.preClose + 3, String.format("%.1f", m.preClose + 3));
        int points = trend.getLineData().getDataSetByIndex(0).getEntryCount();
        // the session so far: its first half is history from before the stand-in started
        assertTrue(points > 270 / 2);
        // The last point carries the newest bar's minute and the price just fixed.
        long last = m.bars.get(m.bars.size() - 1).time;
        assertEquals(minute(last).substring(11, 16), trend.getXValue(points - 1));
        assertEquals(m.preClose + 3, trend.getLineData().getDataSetByIndex(0).getEntryForIndex(points - 1).getVal(), 0.01);

        // A drag to the right, from x 100 to 400, asks for the session before, which puts 270
        // points in front.
        touch(trend, 100, 400);
        waitFor("the session before", () -> trend.getLineData().getDataSetByIndex(0).getEntryCount() == points + 270);
        // Index 269 is the last point of the added page. It is the bar just before the first point
        // shown earlier, which is index size - 1 - points of the bars.
        assertEquals(minute(m.bars.get(m.bars.size() - 1 - points).time).substring(11, 16), trend.getXValue(269));

        // the refresh, 5 s after the screen loaded, then at each minute, fetches the feed again
        LineData shown = trend.getLineData();
        // idle(5000) reaches the first refresh. Advancing the main looper 66 s more passes at
        // least one minute's refresh, which must install a new LineData object; the wait compares
        // references, not values.
        idle(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        waitFor("the minute's reload", () -> trend.getLineData() != shown);
    }

    @Test
    public void kLineChart() throws Exception {
        QuotationActivity screen = openFromHall(0);
        Store.Market m = server().store.market("IF");
        price(screen, "IF", m.preClose + 1, String.format("%.1f", m.preClose + 1));
        // back on the trade tab the trend is asked for again; its answer, held, comes after a switch to the K line
        click(screen, R.id.firm_position);
        // The monitor is held only across the two clicks. The trend's delayed answer must
        // therefore not replace the K line, which the wait below checks through the candle type.
        synchronized (server().store) {
            click(screen, R.id.firm_transaction);
            click(screen, R.id.ont_minutes_k);
        }
        KLineView kline = (KLineView) chart(screen);
        Store.Bar bar = m.bars.get(m.bars.size() - 1);
        // The newest candle must be of type 1 and stamped with the minute of the store's last bar.
        waitFor("1 min candles", () -> kline.getYValCount() > 1 && newest(kline).type == 1 && newest(kline).getTimeStamp().equals(minute(bar.time)));
        int count = kline.getYValCount();
        KLineModel newest = newest(kline);
        assertEquals(m.preClose + 1, newest.closePrice, 0.01);
        // the candle before is the minute before, from the history
        Store.Bar before = m.bars.get(m.bars.size() - 2);
        assertEquals(minute(before.time), kline.getKLineModel(count - 2).getTimeStamp());
        assertEquals(before.high, kline.getKLineModel(count - 2).highPrice, 0.01);

        // a tap on the last but one candle shows its time and prices
        touch(kline, kline.getWidth() * 38.5f / 40, kline.getWidth() * 38.5f / 40);
        idle(50);
        // The tap treats the width as 40 equal candle slots. 38.5/40 is the middle of slot 38, the
        // last but one candle, whose floating box is read here.
        ChartSelectWidget charts = screen.findViewById(R.id.widget_charts);
        assertTrue(charts.isFloatingBoxShown());
        String box = charts.getFBTimeLeft().getText() + " " + charts.getFBPriceLeft().getText();
        // The box's time uses slashes, stops at the minute and is followed by the open; the high
        // is shown with one decimal.
        assertTrue(box, box.startsWith(minute(before.time).replace('-', '/').substring(0, 16) + " 开 ")
                && box.contains("高 " + String.format("%.1f", before.high)));
        // A second tap at the same place hides the box again.
        touch(kline, kline.getWidth() * 38.5f / 40, kline.getWidth() * 38.5f / 40);
        assertTrue(!charts.isFloatingBoxShown());

        click(screen, R.id.fifteen_minutes);
        // Floors the last bar's time to its 15-minute boundary; a bar at 10:37 belongs to the
        // 10:30 candle.
        long start = bar.time - bar.time % (15 * Store.MINUTE);
        waitFor("15 min candles", () -> kline.getYValCount() > 1 && newest(kline).type == 15 && newest(kline).getTimeStamp().equals(minute(start)));
        int candles = kline.getYValCount();
        // The candle before the newest starts 15 minutes earlier.
        assertEquals(minute(start - 15 * Store.MINUTE), kline.getKLineModel(candles - 2).getTimeStamp());
        // a drag at the oldest candle puts the session before in front
        touch(kline, 100, 400);
        // The session before adds 270 / 15 = 18 candles of 15 minutes.
        waitFor("the session before", () -> kline.getYValCount() == candles + 270 / 15);
        // the page past the history is empty; later drags still load, here on the trend
        touch(kline, 100, 600);
        click(screen, R.id.trend_chart);
        TrendView trend = (TrendView) chart(screen);
        waitFor("the trend", () -> trend.getLineData() != null);
        // The count is read before the drag so that the wait can expect exactly 270 more points.
        int points = trend.getLineData().getDataSetByIndex(0).getEntryCount();
        touch(trend, 100, 400);
        waitFor("the trend's session before", () -> trend.getLineData().getDataSetByIndex(0).getEntryCount() == points + 270);

        click(screen, R.id.day_kline);
        // A candle of type 1440 is the day candle, stamped at midnight of the last bar's date.
        waitFor("the day candle", () -> kline.getYValCount() > 0 && newest(kline).type == 1440
                && newest(kline).getTimeStamp().equals(minute(bar.time).substring(0, 10) + " 00:00:00"));
    }

    @Test
    public void shortHistory() throws Exception {
        // CL keeps a session and a half of minutes: the pages before are empty, and the candles show
        synchronized (server().store) {
            // The bars list is shortened while holding the store's monitor, so that other code
            // synchronizing on the store does not see it half changed.
            server().store.market("CL").bars.subList(0, 2 * 1380).clear();
        }
        QuotationActivity screen = QuotationTradeTest.open(QuotationTradeTest.product("CL", 1));
        click(screen, R.id.ont_minutes_k);
        KLineView kline = (KLineView) chart(screen);
        // More than 1380 candles shows that the remaining history is drawn even though the pages
        // before it are empty.
        waitFor("1 min candles", () -> kline.getYValCount() > 1380);
    }

    @Test
    public void recreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationActivity.class)
                .putExtra("productCode", QuotationTradeTest.product("IF", 1));
        ActivityController<QuotationActivity> controller = Robolectric.buildActivity(QuotationActivity.class, intent).setup();
        idle(300);
        QuotationActivity screen = controller.recreate().get();
        idle(300);
        // After recreation there are exactly two fragments, so no second pair was added on top.
        assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
        click(screen, R.id.firm_position);
        assertTrue(quotes(screen).isHidden() && !screen.getSupportFragmentManager().getFragments().get(1).isHidden());
    }

    @Test
    public void handicapAndProductSwitch() throws Exception {
        login("13900006003", "abc123");
        QuotationActivity screen = openFromHall(0);
        price(screen, "IF", 3901.4, "3901.4");
        click(screen, R.id.handicap);
        QuotationView handicap = (QuotationView) chart(screen);
        List<String> cells = draw(handicap);
        // The ask cell is 0.2 above the last price of 3901.4. Each value is the text drawn right
        // after its label.
        assertEquals("3901.6", cells.get(cells.indexOf("卖价") + 1));
        assertEquals("3901.4", cells.get(cells.indexOf("最新") + 1));
        Store.Market m = server().store.market("IF");
        // The settlement cell is the average of the store's high and low, rounded by m.round.
        assertEquals(String.format("%.1f", m.round((m.high + m.low) / 2)), cells.get(cells.indexOf("结算") + 1));

        click(screen, R.id.product_list_img);
        RecyclerView grid = screen.findViewById(R.id.product_window_view);
        waitFor("the product grid", () -> grid.getChildCount() > 2);
        // a header, then IF and HSI
        grid.getChildAt(2).performClick();
        // The grid holds a header, then IF, then HSI, so child 2 is HSI; price() then waits until
        // the header shows HSI's fixed 19900.
        price(screen, "HSI", 19900, "19900");
        assertEquals("HSI", text(screen.getWindow().getDecorView(), R.id.product_code));
        assertTrue(chart(screen) instanceof TrendView);
        TrendView trend = (TrendView) chart(screen);
        // A first value above 10000 shows the trend holds HSI's prices and not IF's, which the
        // tests fix near 3900.
        waitFor("the new product's trend", () -> trend.getLineData() != null
                && trend.getLineData().getDataSetByIndex(0).getEntryForIndex(0).getVal() > 10000);
        click(screen, R.id.handicap);
        cells = draw(chart(screen));
        // The handicap, opened again, follows the new product's price.
        assertEquals("19900", cells.get(cells.indexOf("最新") + 1));
    }
}
