/*
 * Makes any link absolute: strings containing "://" pass through, and anything else is
 * slash-prefixed and built by ApiUrls.
 */
package unnamed;

public class UrlHelper {

    /**
     * Absolute URLs stay as they are; a path is put on the base URL.
     */
    public static String resolveUrl(String url) {
        if (url.contains("://")) {
            return url;
        }
        // For example, "news/1" and "/news/1" both reach buildUrl as "/news/1".
        return ApiUrls.buildUrl(url.startsWith("/") ? url : "/" + url);
    }
}
