/*
 * Plain holder of one flow line whose stored creation time becomes display text only on demand,
 * through DateFormatter.
 */
package com.talrivex.magnifier.model.order;

import unnamed.DateFormatter;

/**
 * One fund-flow line of an order; amount is negative for a debit.
 */
public class OrderFlow {
    public double amount;
    public String remark;
    private long createDate;

    public String getDateShow() {
        return DateFormatter.format(createDate);
    }
}
