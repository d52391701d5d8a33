/*
 * Turns the plain-text chart feeds into models and chart entries, and builds the text for one
 * candle. parse wraps the text in brackets and lets Gson read a list of the requested type. The
 * fill methods then append labels and entries side by side, so index i of each list is the same
 * point. buildChartUrl and getKLineType build the feed request, and formatPrice and formatTime
 * format a candle's values.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.chart.KLineModel;
import com.talrivex.magnifier.model.chart.TrendViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chart data of the quote screen. The chart feeds are plain text: a page is a comma-separated run of
 * JSON objects without the enclosing brackets, so that pages can be joined with commas (oldest
 * first). Page 0 is the newest; an empty body or "null" means no data.
 */
public class ChartDataHelper {

    public static List<TrendViewModel> parseTrend(String data) {
        return parse(data, TrendViewModel.class);
    }

    public static List<KLineModel> parseKLine(String data) {
        return parse(data, KLineModel.class);
    }

    private static <T> List<T> parse(String data, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Empty text and "null" in any letter case give an empty list; malformed JSON is not
        // caught and throws.
        if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
            // For example, "{…},{…}" becomes "[{…},{…}]", a JSON array Gson can read as a list.
            List<T> parsed = new Gson().fromJson("[" + data + "]",
                    TypeToken.getParameterized(ArrayList.class, type).getType());
            list.addAll(parsed);
            // A joined text with an empty first page ends in a comma, read as a null item
            list.removeAll(Collections.singleton(null));
        }
        return list;
    }

    /**
     * Labels "HH:mm" and one entry per point at its position.
     */
    public static void fillTrendData(ArrayList<String> xVals, ArrayList<Entry> yVals, List<TrendViewModel> models) {
        // Appends without clearing, so callers pass empty lists. Each entry's x is its position,
        // matching the label at the same index.
        for (int i = 0; i < models.size(); i++) {
            xVals.add(models.get(i).getHhmmDate());
            yVals.add(new Entry(models.get(i).getLastPrice(), i));
        }
    }

    /**
     * The models themselves are the entries, indexed by position; labels "HH:mm", or "MM-dd" for day
     * candles.
     */
    public static void fillKLineData(ArrayList<String> xVals, ArrayList<CandleEntry> yVals, List<KLineModel> models, boolean isDay) {
        for (int i = 0; i < models.size(); i++) {
            KLineModel model = models.get(i);
            // The position goes to setModel before the model itself is added as the entry, so the
            // models are changed in place.
            model.setModel(i);
            yVals.add(model);
            xVals.add(isDay ? model.getFormatTimeDay() : model.getFormatTimeMin());
        }
    }

    /**
     * Chart text feed: chartType 1 is the trend (klineType does not apply), 2 the K line of the
     * period klineType (0, 1, 2 or 5).
     */
    public static String buildChartUrl(int page, String productCode, int chartType, int klineType) {
        // Any chartType other than 1, including 3, builds the K line feed.
        String url = chartType == 1 ? "/lt-interface/api/product/getTrendData?productCode="
                : "/lt-interface/api/product/getKLineData?type=" + getKLineType(klineType) + "&productCode=";
        // For example, page 0, code ABC, chartType 2 and klineType 1 give the base URL, the K line
        // path and "?type=5&productCode=ABC&page=0". Uri.encode escapes special characters in the
        // code.
        return ApiUrls.buildUrl(url + Uri.encode(productCode) + "&page=" + page);
    }

    /**
     * Candle length in minutes for the K line periods 0 (1 min), 1 (5 min), 2 (15 min), 5 (day).
     */
    public static String getKLineType(int period) {
        // Any other period falls through to "1"; for example, 3 gives one-minute candles.
        return period == 5 ? "1440" : period == 2 ? "15" : period == 1 ? "5" : "1";
    }

    /**
     * Open, high, low, close, change and change rate of cur against the close of prev (its own open
     * without prev), coloured up or down.
     */
    public static CharSequence formatPrice(Context context, KLineModel prev, KLineModel cur, int priceScale) {
        // Without a previous candle the open itself is the base, so the open line gets no colour.
        float base = prev != null ? prev.closePrice : cur.openPrice;
        // Example: previous close 100, and open 101, high 103, low 99, close 102. Open, high and
        // close are coloured up and low down; the change is 2, and the rate 2/100 = 0.02 goes to
        // formatPercent.
        float change = cur.closePrice - base;
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(context, text, "开", MoneyFormatter.formatPrice(cur.openPrice, priceScale), cur.openPrice - base);
        append(context, text, "\n高", MoneyFormatter.formatPrice(cur.highPrice, priceScale), cur.highPrice - base);
        append(context, text, "\n低", MoneyFormatter.formatPrice(cur.lowPrice, priceScale), cur.lowPrice - base);
        append(context, text, "\n收", MoneyFormatter.formatPrice(cur.closePrice, priceScale), change);
        append(context, text, "\n涨跌", MoneyFormatter.formatPrice(change, priceScale), change);
        // A zero base shows "--" instead of dividing by zero.
        append(context, text, "\n涨幅", base == 0 ? "--" : MoneyFormatter.formatPercent(change / base), change);
        return text;
    }

    private static void append(Context context, SpannableStringBuilder text, String label, String value, float sign) {
        text.append(label).append(' ');
        int start = text.length();
        text.append(value);
        // The colour follows only the sign: above the base gets the red text colour, below it the
        // green, and equal keeps the default. The span covers only the value, not the label, and
        // EXCLUSIVE_EXCLUSIVE stops it spreading over text appended later.
        if (sign != 0) {
            int color = ContextCompat.getColor(context, sign > 0 ? R.color.red_color_text : R.color.green_color_text);
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Date and minute of an intraday candle, the date of a day candle.
     */
    public static CharSequence formatTime(Context context, KLineModel model, boolean intraday) {
        String time = model.getFormatTimeAsyyyyHHmmSS();
        // Intraday keeps at most the first 16 characters of the full time text; Math.min guards
        // against shorter texts.
        return intraday ? time.substring(0, Math.min(16, time.length())) : model.getFormatTimeAsyyyyMMdd();
    }

    /**
     * Gesture callback of the chart views, doing nothing unless overridden: onChartScale when a
     * chart is scaled (these charts do not zoom), onChartTranslate while it is dragged (dX, dY from
     * the touch-down), onChartGestureEnd when a touch ends.
     */
    public static class ChartGestureCallback {

        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        }

        public void onChartTranslate(MotionEvent me, float dX, float dY) {
        }

        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastGesture) {
        }
    }
}
