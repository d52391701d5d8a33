/*
 * Collects the new settings for one open order through setters only, so nothing in this class
 * reads the values back.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * Edit-stops body of an open position: new stops per lot, deferStatus and trailStopLossStatus 1 on,
 * 0 off.
 */
public class OrderEditData {
    private String orderId;
    private int fundType;
    /**
     * Unlike the order-submit body, which sends totals, these stops are per lot. Example: a 300
     * total on 3 lots is sent here as 100.
     */
    private double newStopProfit;
    private double newStopLoss;
    /**
     * Both status fields are ints that default to 0, which means off, unless their setters are
     * called.
     */
    private int deferStatus;
    private int trailStopLossStatus;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setFundType(int fundType) {
        this.fundType = fundType;
    }

    public void setNewStopProfit(double newStopProfit) {
        this.newStopProfit = newStopProfit;
    }

    public void setNewStopLoss(double newStopLoss) {
        this.newStopLoss = newStopLoss;
    }

    public void setDeferStatus(int deferStatus) {
        this.deferStatus = deferStatus;
    }

    public void setTrailStopLossStatus(int trailStopLossStatus) {
        this.trailStopLossStatus = trailStopLossStatus;
    }
}
