/*
 * Watchlist row whose name and code have getters only, so after creation only the checked flag
 * changes, through setChecked.
 */
package com.talrivex.magnifier.model.product;

/**
 * A watchlist entry; checked is client-side.
 */
public class OptionalProduct {
    private String productName;
    private String productCode;
    private boolean checked;

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
