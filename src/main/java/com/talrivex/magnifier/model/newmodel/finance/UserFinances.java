/*
 * Holds a user's cash, score and held fund figures. Every Double getter returns 0 in place of a
 * null field, so callers can unbox the results without null checks, while getRedBalance returns
 * its Integer as stored, possibly null.
 */
package com.talrivex.magnifier.model.newmodel.finance;

public class UserFinances {
    private Integer redBalance;

    /**
     * 可用余额
     */
    private Double cashAmt;
    /**
     * 总积分（包含可用积分和套利积分）
     */
    private Double scoreAmt;

    /**
     * 套利积分
     */
    private Double holdScoreFund;
    /**
     * 套利金额
     */
    private Double holdCashFund;
    /**
     * 可提现金额
     */
    private Float curDrawAmt;

    public Integer getRedBalance() {
        return redBalance;
    }

    public void setRedBalance(Integer redBalance) {
        this.redBalance = redBalance;
    }

    /**
     * 获取总余额（包含可用余额和套利金额）
     */
    public Double getCashAmt() {
        return cashAmt != null ? cashAmt : 0;
    }

    public Double getCurDrawAmt() {
        // The Float is widened to double, so a stored 0.1f comes back as 0.10000000149011612
        // rather than 0.1.
        return curDrawAmt != null ? curDrawAmt.doubleValue() : 0;
    }

    /**
     * 获取总积分（包含可用积分和套利积分）
     */
    public Double getScoreAmt() {
        return scoreAmt != null ? scoreAmt : 0;
    }

    /**
     * 套利积分
     */
    public Double getHoldScoreFund() {
        return holdScoreFund != null ? holdScoreFund : 0;
    }

    /**
     * 套利金额
     */
    public Double getHoldCashFund() {
        return holdCashFund != null ? holdCashFund : 0;
    }
}
