/*
 * Holds the latest quote of one product in boxed Float fields, so a price missing from the reply
 * stays null instead of becoming 0. The client fills quotaChange to mark the direction of the last
 * move. Ask and bid prices have setters but no getters here.
 */
package com.talrivex.magnifier.model.newmodel;

import java.io.Serializable;

/**
 * Latest quote of one product for the hall grids. percentage is in percent units (1.25 = 1.25%);
 * quotaChange is client-side: 0 none, 1 down, 2 up.
 */
public class ProductQuotation implements Serializable {
    private String code;
    /**
     * Boxed Float: check for null before any arithmetic, because unboxing null throws a
     * NullPointerException.
     */
    private Float lastPrice;
    private Float percentage;
    /**
     * Kept as text and never parsed into a number here.
     */
    private String changeValue;
    private Float askPrice;
    private Float bidPrice;
    /**
     * The int defaults to 0, which means no change, until the client sets it.
     */
    private int quotaChange;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Float getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(Float lastPrice) {
        this.lastPrice = lastPrice;
    }

    public Float getPercentage() {
        return percentage;
    }

    /**
     * Example: a value of -0.5f means a 0.5% fall.
     */
    public void setPercentage(Float percentage) {
        this.percentage = percentage;
    }

    public String getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(String changeValue) {
        this.changeValue = changeValue;
    }

    public void setAskPrice(Float askPrice) {
        this.askPrice = askPrice;
    }

    public void setBidPrice(Float bidPrice) {
        this.bidPrice = bidPrice;
    }

    public int getQuotaChange() {
        return quotaChange;
    }

    public void setQuotaChange(int quotaChange) {
        this.quotaChange = quotaChange;
    }
}
