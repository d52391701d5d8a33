/*
 * Holds the latest quote as flat lists of strings and colours that updateQuota rebuilds and onDraw
 * paints, with no child views. setProduct has to come first, because every price is formatted with
 * the product's price scale. Pairs fill two columns, each a left-aligned label and a right-aligned
 * value, so pair i sits in row i / 2.
 */
package com.talrivex.magnifier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaData;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoneyFormatter;

/**
 * Handicap (盘口) of the quote screen: best ask and bid and the day's figures of the latest quote,
 * label and value pairs in two columns. Prices above the previous settlement are red, below green.
 */
public class QuotationView extends View {

    private static final int LABEL_COLOR = 0xFF999999, VALUE_COLOR = 0xFF333333;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // label, value, label, value...
    private final List<String> cells = new ArrayList<>();
    /**
     * One colour per pair, so this list is half the size of cells and drives the drawing loop.
     */
    private final List<Integer> colors = new ArrayList<>();
    private Product product;
    private double base;

    public QuotationView(Context context) {
        super(context);
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void updateQuota(FuturesQuotaData quota) {
        cells.clear();
        colors.clear();
        // Set before any cell, since every price() call below compares against it.
        base = quota.getPreSettlementPrice();
        price("卖价", quota.getAskPrice1());
        add("卖量", quota.getAskVolume1(), 0);
        price("买价", quota.getBidPrice1());
        add("买量", quota.getBidVolume1(), 0);
        price("最新", quota.getLastPrice());
        add("涨跌", MoneyFormatter.formatPrice(quota.getChangeValue(), product.getPriceScale()), quota.getChangeValue());
        add("涨幅", MoneyFormatter.formatPercent(quota.getChangeRate()), quota.getChangeRate());
        price("开盘", quota.getOpenPrice());
        price("最高", quota.getHighestPrice());
        price("最低", quota.getLowestPrice());
        // A missing previous close is passed as 0, which price() shows as "--".
        price("昨收", quota.getPreClosePrice() == null ? 0 : quota.getPreClosePrice());
        price("昨结", quota.getPreSettlementPrice());
        price("结算", quota.getSettlementPrice());
        add("持仓量", quota.getPositionQty(), 0);
        add("昨持仓", MoneyFormatter.formatCount(quota.getPrePositionQty()), 0);
        add("成交量", quota.getTotalQty(), 0);
        add("成交额", quota.getTurnover(), 0);
        add("市值", quota.getMarketCap(), 0);
        price("涨停", quota.getUpperLimitPrice());
        price("跌停", quota.getLowerLimitPrice());
        add("13周最高", quota.getHigh13Week(), 0);
        add("13周最低", quota.getLow13Week(), 0);
        add("26周最高", quota.getHigh26Week(), 0);
        add("26周最低", quota.getLow26Week(), 0);
        add("52周最高", quota.getHigh52Week(), 0);
        add("52周最低", quota.getLow52Week(), 0);
        invalidate();
    }

    /**
     * Zero counts as no price and shows "--" in the neutral colour, and any price is neutral when
     * base is 0; with base 100, 101 is red and 99 green.
     */
    private void price(String label, double price) {
        add(label, price == 0 ? null : MoneyFormatter.formatPrice(price, product.getPriceScale()), price == 0 || base == 0 ? 0 : price - base);
    }

    private void add(String label, Object value, double sign) {
        cells.add(label);
        cells.add(value == null ? "--" : value.toString());
        // A sign of 0 gives the neutral value colour, so counts and volumes, passed with 0, are
        // never tinted; change and rate are coloured by their own sign.
        colors.add(sign == 0 ? VALUE_COLOR : ContextCompat.getColor(getContext(), sign > 0 ? R.color.red_color_text : R.color.green_color_text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density, padding = 12 * density;
        // Each row holds two pairs, four cells: 26 pairs give 52 cells and 13 rows. The max with 1
        // avoids dividing by zero before the first quote.
        float rowHeight = getHeight() / (float) Math.max(1, cells.size() / 4), columnWidth = getWidth() / 2f;
        // Text is 12 dp at most and shrinks to 70% of a row when rows are short.
        paint.setTextSize(Math.min(12 * density, rowHeight * 0.7f));
        for (int i = 0; i < colors.size(); i++) {
            // Even pairs go to the left column and odd pairs to the right, with the baseline at
            // 70% of the row; pair 5 sits in the right column of row 2.
            float x = i % 2 * columnWidth, y = (i / 2 + 0.7f) * rowHeight;
            paint.setColor(LABEL_COLOR);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(cells.get(2 * i), x + padding, y, paint);
            paint.setColor(colors.get(i));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(cells.get(2 * i + 1), x + columnWidth - padding, y, paint);
        }
    }
}
