/*
 * Collects the fields of one order request. Callers fill it through setters, and it is then
 * serialized as the request body. A name-based serializer sends field names such as counter_fee,
 * gylx and gyzj exactly as written, so renaming a field changes the request. Only the stop totals
 * and useCoupon can be read back from the object.
 */
package com.talrivex.magnifier.model.newmodel;

import com.talrivex.magnifier.model.newmodel.account.Coupon;

import java.util.Date;
import java.util.List;

/**
 * Order-submit body. tradeType 1 long, 2 short; stopProfit and stopLoss are totals for all lots;
 * gylx is the defer fee and gyzj the defer fund per lot.
 */
public class FuturesPayOrderData {
    private String externalId;
    private int tradeType;
    private int count;
    private String productCode;
    /**
     * Boxed, so it stays null when never set, whereas the int and double fields default to 0.
     */
    private Integer productTypeId;
    /**
     * These are totals across all lots, not per-lot values. Example: a per-lot stop of 50 at 4
     * lots is stored here as 200.
     */
    private double stopProfit;
    private double stopLoss;
    /**
     * Boxed like productTypeId, so an order without a user price leaves it null rather than 0.
     */
    private Double userBuyPrice;
    private Date userBuyDate;
    private String orderTime;
    private int deferStatus;
    private int fundType;
    private int trailStopLoss;
    private double rate;
    private double surcharge;
    private String sign;
    private String unit;
    private double counter_fee;
    private double gylx;
    private double gyzj;
    private boolean oneTenth;
    private boolean useCoupon;
    /**
     * Each Coupon holds only an id, so this list carries just the chosen coupon ids.
     */
    private List<Coupon> couponIds;

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductTypeId(Integer productTypeId) {
        this.productTypeId = productTypeId;
    }

    /**
     * The two stop totals are the only amounts with getters, so they can be read back after being
     * set.
     */
    public double getStopProfit() {
        return stopProfit;
    }

    public void setStopProfit(double stopProfit) {
        this.stopProfit = stopProfit;
    }

    public double getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(double stopLoss) {
        this.stopLoss = stopLoss;
    }

    public void setUserBuyPrice(Double userBuyPrice) {
        this.userBuyPrice = userBuyPrice;
    }

    public void setUserBuyDate(Date userBuyDate) {
        this.userBuyDate = userBuyDate;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setDeferStatus(int deferStatus) {
        this.deferStatus = deferStatus;
    }

    public void setFundType(int fundType) {
        this.fundType = fundType;
    }

    public void setTrailStopLoss(int trailStopLoss) {
        this.trailStopLoss = trailStopLoss;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCounter_fee(double counter_fee) {
        this.counter_fee = counter_fee;
    }

    public void setGylx(double gylx) {
        this.gylx = gylx;
    }

    public void setGyzj(double gyzj) {
        this.gyzj = gyzj;
    }

    public void setOneTenth(boolean oneTenth) {
        this.oneTenth = oneTenth;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setCouponIds(List<Coupon> couponIds) {
        this.couponIds = couponIds;
    }
}
