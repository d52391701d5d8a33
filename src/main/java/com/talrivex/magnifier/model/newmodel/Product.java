/*
 * Describes one tradable product from the product list and derives whether its market is open and
 * whether it trades with cash. Most fields are only read. The client changes just fundType and the
 * quotation after loading, so a Product instance also carries its latest quote. It is Serializable
 * so it can go into a Bundle, as the quote page does.
 */
package com.talrivex.magnifier.model.newmodel;

import java.io.Serializable;

/**
 * A tradable product from the product list. fundType is stamped by the client (0 cash, 1 score);
 * quotation holds the latest hall quote.
 */
public class Product implements Serializable {
    private Integer id;
    private String productCode;
    private String productName;
    private String shortCode;
    private String currency;
    private String currencyUnit;
    /**
     * Boxed, so it is null when the reply omits it. Unboxing it without a check throws.
     */
    private Integer productTypeId;
    /**
     * 0 domestic, 1 international
     */
    private int plate;
    /**
     * stock index futures
     */
    private boolean productFuture;
    /**
     * 0 closed, 4 rest, any other value trading
     */
    private Integer marketStatus;
    private boolean canGoQuotation;
    /**
     * The int defaults to 0, so before the client stamps it, isMoneyFund already returns true.
     */
    private int fundType;
    private int priceScale;
    private int dayPoints;
    /**
     * fee (USD per lot) that red packets may pay
     */
    private float deduction;
    private String endTime;
    /**
     * ProductQuotation is also Serializable. Serializing a Product that has a quote attached would
     * fail otherwise.
     */
    private ProductQuotation quotation;

    public Integer getId() {
        return id;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public Integer getProductTypeId() {
        return productTypeId;
    }

    public int getPlate() {
        return plate;
    }

    public boolean isProductFuture() {
        return productFuture;
    }

    public Integer getMarketStatus() {
        return marketStatus;
    }

    public boolean isMarketOpen() {
        // A null status counts as not open, and the comparisons unbox the Integer. Example: status
        // 1 gives true, while 0, 4 or null give false.
        return marketStatus != null && marketStatus != 0 && marketStatus != 4;
    }

    public boolean canGoQuotation() {
        return canGoQuotation;
    }

    public int getFundType() {
        return fundType;
    }

    public void setFundType(int fundType) {
        // This decides isMoneyFund. Example: after setFundType(1), isMoneyFund returns false.
        this.fundType = fundType;
    }

    public boolean isMoneyFund() {
        // Only 0 counts as cash; every other value, including unexpected ones, is treated as not
        // cash.
        return fundType == 0;
    }

    public int getPriceScale() {
        return priceScale;
    }

    public int getDayPoints() {
        return dayPoints;
    }

    public float getDeduction() {
        return deduction;
    }

    public String getEndTime() {
        return endTime;
    }

    public ProductQuotation getQuotation() {
        return quotation;
    }

    public void setQuotation(ProductQuotation quotation) {
        this.quotation = quotation;
    }
}
