/*
 * Holds the fields shared by open and closed orders as parsed from the server, with no setters.
 * Numeric status codes become boolean checks, and the buy price and commit time get display
 * strings. The price is printed with String.valueOf and the time with DateFormatter.
 */
package com.talrivex.magnifier.model.newmodel.order;

import java.io.Serializable;

import unnamed.DateFormatter;

/**
 * Fields an open position and a settled order share. tradeType 1 long, 2 short; deductionType 2
 * means red packets paid the fee; deferStatus and trailStopLossStatus 1 on; buyType 1 market,
 * 2 limit.
 */
public abstract class BaseOrder implements Serializable {
    private String orderId;
    private String productCode;
    private int tradeType;
    private int count;
    private double rate;
    /**
     * holdFund is a float while the other amounts are doubles, so it keeps only about seven
     * significant digits.
     */
    private float holdFund;
    private double actualCounterFee;
    /**
     * These are boxed and are null when the reply has no deduction or defer data, so unboxing them
     * needs a null check.
     */
    private Integer deductionType;
    private Double deduction;
    private Double deferFund;
    private Double deferInterest;
    private int deferStatus;
    private int trailStopLossStatus;
    private int buyType;
    private double sysBuyAvgPrice;
    private long sysCommitBuyDate;

    public String getOrderId() {
        return orderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getTradeType() {
        return tradeType;
    }

    public int getCount() {
        return count;
    }

    public double getRate() {
        return rate;
    }

    public float getHoldFund() {
        return holdFund;
    }

    public double getActualCounterFee() {
        return actualCounterFee;
    }

    public Integer getDeductionType() {
        return deductionType;
    }

    public Double getDeduction() {
        return deduction;
    }

    public Double getDeferFund() {
        return deferFund;
    }

    public Double getDeferInterest() {
        return deferInterest;
    }

    /**
     * Only exactly 1 counts as on; 0 and every other value count as off.
     */
    public boolean isDeferOrder() {
        return deferStatus == 1;
    }

    public boolean isTrailStopOrder() {
        return trailStopLossStatus == 1;
    }

    /**
     * When buyType is 0 or any value other than 1 and 2, both isMarketPrice and isLimitPrice
     * return false.
     */
    public boolean isMarketPrice() {
        return buyType == 1;
    }

    public boolean isLimitPrice() {
        return buyType == 2;
    }

    public double getSysBuyAvgPrice() {
        return sysBuyAvgPrice;
    }

    public String getSysBuyAvgPriceShow() {
        // String.valueOf uses Java's default double text with no fixed scale. Example: 1234.5
        // becomes "1234.5" and 0.0001 becomes "1.0E-4".
        return String.valueOf(sysBuyAvgPrice);
    }

    public String getSysCommitBuyDateShow() {
        return DateFormatter.format(sysCommitBuyDate);
    }
}
