/*
 * Represents an open position and recomputes its floating profit from live quotes. updateMovePrice
 * writes the sale price, quote time and profitOrigin into every order of the quoted product.
 * totalProfit sums the converted profits. The two-argument totalProfit runs both steps in that
 * order, so the total reflects the new quote. Orders of other products keep their previous
 * profitOrigin, so the sum can mix fresh and older values.
 */
package com.talrivex.magnifier.model.newmodel.position;

import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaData;
import com.talrivex.magnifier.model.newmodel.order.BaseOrder;

import java.util.List;

import unnamed.DateFormatter;
import unnamed.MoneyFormatter;

/**
 * An open position. stopProfitRate and stopLossRate are money totals for all held lots;
 * profitOrigin is the floating profit in the product currency, pointValue the money value of a
 * 1.0 price move per lot, and rate converts the product currency into the account currency.
 */
public class PositionOrder extends BaseOrder {
    private String productName;
    /**
     * The profit uses holdCount, not the base count, so it depends on the lots still held.
     */
    private int holdCount;
    private int buySuccCount;
    private double stopProfitRate;
    private double stopLossRate;
    private double pointValue;
    private double profitOrigin;
    private double salePrice;
    private String quotationTime;
    private long clearanceTime;
    private Integer marketStatus;

    public String getProductName() {
        return productName;
    }

    public int getHoldCount() {
        return holdCount;
    }

    public int getBuySuccCount() {
        return buySuccCount;
    }

    public boolean isLongPosition() {
        return getTradeType() == 1;
    }

    public double getStopProfitRate() {
        return stopProfitRate;
    }

    public double getStopLossRate() {
        return stopLossRate;
    }

    public String getAllStopProfitShow() {
        return MoneyFormatter.formatAmount(stopProfitRate);
    }

    public double getProfitOrigin() {
        return profitOrigin;
    }

    /**
     * Price the position would close at: the latest bid for a long, the ask for a short.
     */
    public double getSalePrice() {
        return salePrice;
    }

    public String getQuotationTime() {
        return quotationTime;
    }

    public String getSalePriceShow() {
        return String.valueOf(salePrice);
    }

    public String getClearanceTimeShow() {
        return DateFormatter.format(clearanceTime);
    }

    public void setMarketStatus(Integer marketStatus) {
        this.marketStatus = marketStatus;
    }

    /**
     * Reprices the positions of the quoted product: sale price and quote time from the quote,
     * profitOrigin = (salePrice - buy price) x direction x holdCount x pointValue. A null quote
     * changes nothing.
     */
    public static void updateMovePrice(List<PositionOrder> orders, FuturesQuotaData quota) {
        // A null list or a null quote returns at once, and an empty list does nothing.
        if (orders == null || quota == null) {
            return;
        }
        for (PositionOrder order : orders) {
            // Compares the order's productCode with the quote's productName. Orders with a null
            // code are skipped.
            if (order.getProductCode() != null && order.getProductCode().equals(quota.getProductName())) {
                boolean isLong = order.isLongPosition();
                order.salePrice = isLong ? quota.getBidPrice1() : quota.getAskPrice1();
                order.quotationTime = quota.getTimeStamp();
                // Example: a long with buy price 100.0, bid 101.5, holdCount 2 and pointValue 10
                // gives 1.5 × 1 × 2 × 10 = 30. A short with ask 101.5 and the same numbers gives
                // -30.
                order.profitOrigin = (order.salePrice - order.getSysBuyAvgPrice()) * (isLong ? 1 : -1)
                        * order.holdCount * order.pointValue;
            }
        }
    }

    /**
     * Floating profit of all positions in the account currency: the sum of profitOrigin x rate.
     */
    public static double totalProfit(List<PositionOrder> orders) {
        // orders must not be null here, unlike in updateMovePrice. An empty list gives 0.
        double total = 0;
        for (PositionOrder order : orders) {
            // Example: profitOrigin 30 with rate 6.5 adds 195 to the total.
            total += order.profitOrigin * order.getRate();
        }
        return total;
    }

    public static double totalProfit(List<PositionOrder> orders, FuturesQuotaData quota) {
        // Repricing must come first so the sum uses the new quote.
        updateMovePrice(orders, quota);
        return totalProfit(orders);
    }
}
