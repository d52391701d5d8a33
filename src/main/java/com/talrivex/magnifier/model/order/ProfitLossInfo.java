/*
 * Selectable chip model with mutable label text and a checked flag; the text is kept as a String
 * and shown as given, not parsed as a number.
 */
package com.talrivex.magnifier.model.order;

/**
 * One lot, stop-profit or stop-loss chip; count is its text.
 */
public class ProfitLossInfo {
    private String count;
    private boolean checked;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
