/*
 * Holds a promoter's commission and referral figures as parsed from the server, readable through
 * getters only.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * Promoter commission figures; the commissions are decimal strings, canDraw 0 means withdrawable.
 */
public class PromoterDetailModel {
    private Integer promoteLevel;
    /**
     * Both amounts are strings, so they must be parsed before any arithmetic.
     */
    private String commissionsCurDraw;
    private String commissionTotal;
    /**
     * Boxed like promoteLevel, so it may be null; unboxing a null value throws.
     */
    private Integer canDraw;
    private String lastModifyTime;
    /**
     * The int counts default to 0 when the reply omits them.
     */
    private int registCount;
    private int consumerCount;
    private int consumerHandSum;

    public Integer getPromoteLevel() {
        return promoteLevel;
    }

    public String getCommissionsCurDraw() {
        return commissionsCurDraw;
    }

    public String getCommissionTotal() {
        return commissionTotal;
    }

    public Integer getCanDraw() {
        return canDraw;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public int getRegistCount() {
        return registCount;
    }

    public int getConsumerCount() {
        return consumerCount;
    }

    public int getConsumerHandSum() {
        return consumerHandSum;
    }
}
