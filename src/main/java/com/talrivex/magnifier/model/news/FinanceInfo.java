/*
 * Mirrors the nested reply for one calendar day: DataBean wraps news, which wraps the list of
 * events. A reader walks getNews().getNewsData() and must null-check each level, because any level
 * the reply omits is null.
 */
package com.talrivex.magnifier.model.news;

import java.util.List;

/**
 * Economic calendar of one day.
 */
public class FinanceInfo {

    public static class DataBean {
        private NewsBean news;

        public NewsBean getNews() {
            return news;
        }

        public static class NewsBean {
            private List<NewsDataBean> newsData;

            public List<NewsDataBean> getNewsData() {
                return newsData;
            }

            /**
             * One event: product is the 利多/利空 label, stars the importance (0-5).
             */
            public static class NewsDataBean {
                /**
                 * Time and labels are kept as text, exactly as parsed.
                 */
                private String time;
                private String product;
                private String title;
                /**
                 * previous, expected and actual are kept as text and never parsed here, so callers
                 * compare or parse them themselves.
                 */
                private String previous;
                private String expected;
                private String actual;
                /**
                 * The int defaults to 0 when absent, which reads as no stars.
                 */
                private int stars;

                public String getTime() {
                    return time;
                }

                public String getProduct() {
                    return product;
                }

                public String getTitle() {
                    return title;
                }

                public String getPrevious() {
                    return previous;
                }

                public String getExpected() {
                    return expected;
                }

                public String getActual() {
                    return actual;
                }

                public int getStars() {
                    return stars;
                }
            }
        }
    }
}
