/*
 * Carries one product's fee and lot settings as parsed from the server and gives the order screen
 * read access. Only rate and the owning product can be changed after parsing. isSupportDefer folds
 * the two defer flags into one answer.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * Fee and lot configuration of a product. profits and losses are per-lot stop steps (at least six),
 * jumpPrice the money value of one price step per lot; rate converts the product currency unless
 * originRate.
 */
public class FeeRangConfig {
    private boolean originRate;
    private double rate;
    private String unit;
    private String sign;
    /**
     * The getter returns this array itself, not a copy, so a caller that writes into it changes
     * this config.
     */
    private int[] multiples;
    private int defaultCount;
    private double defaultStopProfit;
    private double defaultStopLoss;
    /**
     * Like multiples, profits and losses are handed out as the arrays themselves. Code that
     * assumes at least six entries will index past the end if a reply brings fewer.
     */
    private double[] profits;
    private double[] losses;
    private double surcharge;
    private double counterfee;
    private double jumpPrice;
    private double deferFee;
    private double deferFund;
    private boolean deferNotSup;
    private boolean deferTimeUp;
    /**
     * Transient, so both Java serialization and Gson's default settings skip this back reference.
     * It stays null until setBelongProduct is called.
     */
    private transient Product belongProduct;

    public boolean isOriginRate() {
        return originRate;
    }

    public double getRate() {
        return rate;
    }

    /**
     * rate is the only parsed value with a setter, so callers may overwrite it after loading.
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getUnit() {
        return unit;
    }

    public String getSign() {
        return sign;
    }

    public int[] getMultiples() {
        return multiples;
    }

    public int getDefaultCount() {
        return defaultCount;
    }

    public double getDefaultStopProfit() {
        return defaultStopProfit;
    }

    public double getDefaultStopLoss() {
        return defaultStopLoss;
    }

    public double[] getProfits() {
        return profits;
    }

    public double[] getLosses() {
        return losses;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public double getCounterfee() {
        return counterfee;
    }

    public double getJumpPrice() {
        return jumpPrice;
    }

    public double getDeferFee() {
        return deferFee;
    }

    public double getDeferFund() {
        return deferFund;
    }

    /**
     * Defer is offered unless the product does not support it or today's defer time is over.
     */
    public boolean isSupportDefer() {
        // Both flags must be false. Example: deferNotSup false and deferTimeUp true gives false.
        return !deferNotSup && !deferTimeUp;
    }

    public boolean isDeferNotSup() {
        return deferNotSup;
    }

    public boolean isDeferTimeUp() {
        return deferTimeUp;
    }

    public void setBelongProduct(Product belongProduct) {
        this.belongProduct = belongProduct;
    }
}
