/*
 * Treats a list reply as having data only when the list is both non-null and non-empty.
 */
package com.talrivex.magnifier.model.newmodel;

import java.util.List;

/**
 * Envelope whose data is a list; an empty list counts as no data.
 */
public class ListResponse<T> extends Response<List<T>> {

    @Override
    public boolean hasData() {
        // The null check runs first, so isEmpty is never called on a null list.
        return super.hasData() && !getData().isEmpty();
    }
}
