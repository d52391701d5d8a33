/*
 * Recognises quote-feed frames by their leading tag and turns a quote frame's JSON tail into a
 * FuturesQuotaData with Gson.
 */
package com.talrivex.magnifier.model.socket;

import com.google.gson.Gson;
import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaData;

/**
 * Frames of the quote feed, one text line each: "Q <productCode> <FuturesQuotaData JSON>" a
 * quote, "R" the user's positions changed, "E <message>" an error.
 */
public class SocketConfig {
    public static final String QUOTE = "Q ";
    public static final String REFRESH = "R";
    public static final String ERROR = "E ";

    public static FuturesQuotaData getQuotaData(String frame) {
        // The search for a space starts at index 2, past "Q ", so it finds the space after the
        // product code, and the JSON is everything after it; a null frame or any other tag gives
        // null.
        return frame != null && frame.startsWith(QUOTE)
                ? new Gson().fromJson(frame.substring(frame.indexOf(' ', 2) + 1), FuturesQuotaData.class) : null;
    }

    public static boolean isRefresh(String frame) {
        // Exact match, so "R" followed by anything is not a refresh.
        return REFRESH.equals(frame);
    }
}
