/*
 * Holds one news article as parsed from the server, readable through getters only. It is
 * Serializable so it can be put into a Bundle or an Intent.
 */
package com.talrivex.magnifier.model.newmodel.information;

import java.io.Serializable;

/**
 * A news article; createDate in epoch ms, plateName comma-separated tags.
 */
public class Article implements Serializable {
    private long id;
    private long createDate;
    private String title;
    private String bannerUrl;
    private String summary;
    /**
     * The tags arrive as one string, and nothing here splits them.
     */
    private String plateName;
    private int cmtCount;
    private int readCount;
    /**
     * A boolean that defaults to false when the reply omits it, so allowedComment then returns
     * false.
     */
    private boolean permitComment;

    public long getId() {
        return id;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getTitle() {
        return title;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getPlateName() {
        return plateName;
    }

    public int getCmtCount() {
        return cmtCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public boolean allowedComment() {
        return permitComment;
    }
}
