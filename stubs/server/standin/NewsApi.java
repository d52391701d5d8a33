package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

/**
 * Stand-in endpoints of the news tab: the 7x24 flash feed (records "0#day#HH:mm#text#id" for a
 * flash, "1#day#title#previous#expected#actual#stars#label#HH:mm#id#country" for a data release,
 * newest first, paged below maxId), the economic calendar of a day, the strategy articles, their
 * page (/w/news_detail) and comments. Texts come from seed.json "news"; times count back from the
 * start, calendar days from today.
 */
public class NewsApi {
    static final int FLASH_PAGE = 10;
    static final long HOUR = 60 * Store.MINUTE;
    /** The flash records, oldest first; a record's id is its index + 1. */
    static final List<String> flashes = Collections.synchronizedList(new ArrayList<String>());
    /** The articles, newest first, and their comments by article id. */
    static final List<Map<String, Object>> articles = new ArrayList<>();
    static final Map<Long, List<Map<String, Object>>> comments = new LinkedHashMap<>();

    static void install(StandInServer server) {
        JsonObject seed = server.store.seed.getAsJsonObject("news");
        flashes.clear();
        articles.clear();
        comments.clear();
        long now = System.currentTimeMillis() / Store.MINUTE * Store.MINUTE;
        JsonArray express = seed.getAsJsonArray("express");
        for (int i = express.size() - 1; i >= 0; i--) {
            publish(express.get(i).getAsString(), now - i * 23 * Store.MINUTE);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            Map<String, Object> article = StandInServer.GSON.fromJson(e, Map.class);
            article.put("id", articles.size() + 1L);
            article.put("createDate", now - articles.size() * 7 * HOUR);
            article.put("readCount", 0);
            article.put("bannerUrl", "");
            articles.add(article);
            comments.put(articles.size() + 0L, new ArrayList<Map<String, Object>>());
        }
        server.route("/lt-interface/api/config/expressList", req -> {
            int below = req.intParam("maxId", 0);
            List<String> page = new ArrayList<>();
            synchronized (flashes) {
                for (int id = below > 0 ? below - 1 : flashes.size(); id > 0 && page.size() < FLASH_PAGE; id--) {
                    page.add(flashes.get(id - 1));
                }
            }
            return ok(Collections.singletonMap("newsList", page));
        });
        server.route("/lt-interface/api/config/calendar", req -> {
            List<JsonElement> day = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("calendar")) {
                Calendar at = Calendar.getInstance();
                at.add(Calendar.DAY_OF_MONTH, e.getAsJsonObject().get("day").getAsInt());
                if (text(at.getTimeInMillis(), "yyyy-MM-dd").equals(req.param("date"))) {
                    day.add(e);
                }
            }
            return ok(Collections.singletonMap("news", Collections.singletonMap("newsData", day)));
        });
        server.route("/lt-interface/api/news/strategyList", req -> {
            int size = req.intParam("pageSize", 10);
            int from = (req.intParam("pageNo", 1) - 1) * size;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = Math.max(0, from); i < Math.min(articles.size(), from + size); i++) {
                Map<String, Object> article = articles.get(i);
                article.put("cmtCount", comments.get(article.get("id")).size());
                page.add(article);
            }
            return ok(page);
        });
        server.route("/lt-interface/api/news/addNewsArticleCmt", (req, user) -> {
            Map<String, Object> article = article(req.param("newsId"));
            String text = req.param("cmtContent", req.param("replyContent"));
            if (article == null || !(Boolean) article.get("permitComment")) {
                return fail("404", "该文章不可评论");
            }
            List<Map<String, Object>> list = comments.get(article.get("id"));
            synchronized (list) {
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("id", String.valueOf(list.size() + 1));
                comment.put("userId", user.userId);
                comment.put("nickName", user.nickName);
                comment.put("content", text);
                String cmtId = req.param("cmtId");
                if (cmtId != null) {
                    Map<String, Object> to = null;
                    for (Map<String, Object> c : list) {
                        to = c.get("id").equals(cmtId) ? c : to;
                    }
                    if (to == null) {
                        return fail("404", "评论不存在");
                    }
                    comment.put("cmtId", cmtId);
                    comment.put("replyId", req.param("replyId"));
                }
                list.add(comment);
            }
            return ok("评论成功");
        });
        // the article's page: its text, its comments, and the bridge calls that open the comment screen
        server.route("/w/news_detail", req -> {
            Map<String, Object> article = article(req.param("id"));
            if (article == null) {
                return new StandInServer.Page("文章不存在", "");
            }
            synchronized (article) {
                article.put("readCount", ((Number) article.get("readCount")).intValue() + 1);
            }
            StringBuilder body = new StringBuilder("<p>" + article.get("summary") + "</p>");
            String id = String.valueOf(article.get("id"));
            if ((Boolean) article.get("permitComment")) {
                body.append(WebApi.button("评论", "comment('" + id + "',null,null,null)"));
            }
            for (Map<String, Object> c : comments.get(article.get("id"))) {
                body.append("<p onclick=\"AppJs.comment('").append(id).append("','").append(c.get("id"))
                        .append("',null,'").append(c.get("nickName")).append("')\">").append(c.get("nickName"))
                        .append(c.get("cmtId") == null ? "" : " 回复#" + c.get("cmtId")).append(": ").append(c.get("content")).append("</p>");
            }
            return new StandInServer.Page(String.valueOf(article.get("title")), body.toString());
        });
    }

    /** Adds a flash (a data release when the text holds its '#'-separated fields) at the given time. */
    public static void publish(String text, long at) {
        String time = text(at, "HH:mm");
        synchronized (flashes) {
            String[] fields = text.split("#", -1);
            flashes.add(fields.length == 1 ? "0#" + text(at, "yyyy-MM-dd") + "#" + time + "#" + text + "#" + (flashes.size() + 1)
                    : "1#" + text(at, "yyyy-MM-dd") + "#" + String.join("#", java.util.Arrays.copyOf(fields, 6)) + "#" + time
                    + "#" + (flashes.size() + 1) + "#" + fields[6]);
        }
    }

    /** The article with that id, or null. */
    static Map<String, Object> article(String id) {
        for (Map<String, Object> article : articles) {
            if (String.valueOf(article.get("id")).equals(id)) {
                return article;
            }
        }
        return null;
    }

    /** The comments kept for the article. */
    public static List<Map<String, Object>> comments(long articleId) {
        return comments.get(articleId);
    }

    static String text(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
