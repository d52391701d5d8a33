/*
 * Joins protocol and domain into the base of every request URL. All fields are read once, when the
 * class is first used: PROTOCOL from AppPreferences' production flag, DOMAIN from the saved
 * Environment.
 */
package unnamed;

import com.talrivex.magnifier.model.newmodel.local.Environment;

/**
 * Server addresses: every request goes to PROTOCOL + DOMAIN + path. DOMAIN follows the saved
 * Environment; the quote feed (QuoteSocketManager) uses DOMAIN's host and QUOTE_PORT.
 */
public class ApiUrls {
    /**
     * Fixed at class load, so later changes to the flag apply only once this field is set again or
     * the process restarts.
     */
    public static String PROTOCOL = AppPreferences.getInstance().isProductionEnv() ? "https://" : "http://";
    public static String DOMAIN = Environment.getEnvironment().getDomain();
    public static int QUOTE_PORT = 8860;

    public static String getBaseUrl() {
        return PROTOCOL + DOMAIN;
    }

    public static String buildUrl(String path) {
        // The path is appended as is, so it must start with a slash, as the Path constants do.
        return getBaseUrl() + path;
    }

    public static class Path {
        public static final String PROMOTER_DETAIL = "/lt-interface/api/user/getPromoterDetail";
    }
}
