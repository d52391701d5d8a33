/*
 * Holds one parsed advertisement, and joins the ids of a list into one comma-separated string.
 */
package com.talrivex.magnifier.model.account;

import java.util.List;

/**
 * Banner or pop-up ad; show tells whether a tap opens h5Url.
 */
public class Advertisement {
    public String id;
    public String h5Url;
    public String title;
    public String bannerUrl;
    /**
     * Nothing in this class sets this field, so its value only comes from parsing.
     */
    private boolean show;

    public boolean isShow() {
        return show;
    }

    /**
     * The ids joined with ",", e.g. "3,7".
     */
    public static String getIds(List<Advertisement> list) {
        // A separator goes before every id except the first, judged by the builder's length. An
        // empty list gives an empty string, and a null id is appended as "null".
        StringBuilder ids = new StringBuilder();
        for (Advertisement ad : list) {
            ids.append(ids.length() > 0 ? "," : "").append(ad.id);
        }
        return ids.toString();
    }
}
