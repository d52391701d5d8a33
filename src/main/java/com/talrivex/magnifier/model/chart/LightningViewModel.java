/*
 * Holds one last price as a boxed Float, either given directly or converted from a futures quote's
 * last price through MoneyFormatter.toFloat.
 */
package com.talrivex.magnifier.model.chart;

import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaData;

import unnamed.MoneyFormatter;

public class LightningViewModel {

    /**
     * Boxed, so the direct constructor can store null, and callers unboxing it must allow for
     * that.
     */
    private Float lastPrice;

    public LightningViewModel(Float lastPrice) {
        this.lastPrice = lastPrice;
    }

    public LightningViewModel(FuturesQuotaData futuresQuotaData) {
        this.lastPrice = MoneyFormatter.toFloat(futuresQuotaData.getLastPrice());
    }

    public Float getLastPrice() {
        return lastPrice;
    }
}
