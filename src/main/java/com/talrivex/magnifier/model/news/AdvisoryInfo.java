/*
 * Holds a page of flash news as raw strings inside DataBean. Nothing here splits the records, so
 * the reader must.
 */
package com.talrivex.magnifier.model.news;

import java.util.List;

/**
 * 7x24 flash news page; each item is a '#'-separated record.
 */
public class AdvisoryInfo {

    public static class DataBean {
        private List<String> newsList;

        public List<String> getNewsList() {
            return newsList;
        }
    }
}
