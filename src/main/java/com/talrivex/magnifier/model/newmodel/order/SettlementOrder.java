/*
 * Adds the closing side of a finished order to the shared order fields: sale price, sale time,
 * settled result, failure flag and a per-order fund type.
 */
package com.talrivex.magnifier.model.newmodel.order;

import unnamed.DateFormatter;

/**
 * A closed order. lossProfit is the settled profit (negative for a loss); entrustFail marks an
 * entrust the exchange rejected.
 */
public class SettlementOrder extends BaseOrder {
    private int fundType;
    /**
     * A float, so the settled result keeps about seven significant digits, unlike the double
     * prices.
     */
    private float lossProfit;
    private double sysSaleAvgPrice;
    private long sysCommitSaleDate;
    private String saleOperationString;
    private boolean entrustFail;

    public boolean isFundTypeMoney() {
        // Only 0 counts as money; every other value returns false.
        return fundType == 0;
    }

    public float getLossProfit() {
        return lossProfit;
    }

    public String getSysSaleAvgPriceShow() {
        // Like the buy price, the sale price is printed with String.valueOf, with no fixed number
        // of decimals.
        return String.valueOf(sysSaleAvgPrice);
    }

    public String getSysCommitSaleDateShow() {
        return DateFormatter.format(sysCommitSaleDate);
    }

    public String getSaleOperationString() {
        return saleOperationString;
    }

    public boolean isEntrustFail() {
        return entrustFail;
    }
}
