/*
 * Row model for a multi-type list: the type is fixed at construction and returned by getItemType,
 * while the record text is set later and stays null until setData runs.
 */
package com.talrivex.magnifier.model.news;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A flash-news row: type 1 news, type 2 calendar record; data is the raw '#'-separated record.
 */
public class MultipleInfo implements MultiItemEntity {
    private int itemType;
    private String data;

    public MultipleInfo(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
