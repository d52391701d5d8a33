/*
 * Holds the session flags of one product and folds them into the single check shouldShowDialog. It
 * is Serializable, so it can be put into a Bundle.
 */
package com.talrivex.magnifier.model.newmodel;

import java.io.Serializable;

/**
 * Trading-session status of a product; time is the auto-close time of the current session.
 */
public class ProductMarketStatus implements Serializable {
    private boolean close;
    private boolean holiday;
    private boolean rest;
    private String time;

    public boolean isClose() {
        return close;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public boolean isRest() {
        return rest;
    }

    public String getTime() {
        return time;
    }

    /**
     * No trading while closed, on holiday or at rest: the status dialog shows and no order goes out.
     */
    public boolean shouldShowDialog() {
        // Any one flag is enough. Example: close false, holiday false and rest true still gives
        // true.
        return close || holiday || rest;
    }
}
