/*
 * Wraps a Product as either a section header label or a product row for the sectioned adapter. It
 * adds a selection flag that is kept only on the client.
 */
package com.talrivex.magnifier.model.account;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.talrivex.magnifier.model.newmodel.Product;

/**
 * A header or a product row of a sectioned product list, with a client-side checked flag.
 */
public class FuturesSection extends SectionEntity<Product> {
    /**
     * Starts false and changes only through setChecked; the flag is not stored in the Product.
     */
    private boolean checked;

    public FuturesSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Row constructor: the product becomes the entity's item, and the row is not a header.
     */
    public FuturesSection(Product product) {
        super(product);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
