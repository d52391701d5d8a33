package standin;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.GSON;
import static standin.StandInServer.ok;

/**
 * Stand-in chart feeds of the quote screen, computed from each market's minute history
 * ({@link Store.Market#bars}): the time-sharing points, the K-line candles of 1, 5 and 15 minutes
 * and of a day, and the candle in progress. A session is a run of dayPoints minutes counted from the
 * first bar; page n holds the n-th session before the current one. The feeds are text: JSON records
 * joined by commas, oldest first; a page without data is answered with an empty body.
 */
public class ChartApi {
    static final int DAY = 1440;

    static void install(StandInServer server) {
        final Store store = server.store;
        server.route("/lt-interface/api/product/getTrendData", req -> {
            Store.Market m = store.market(req.param("productCode"));
            if (m == null) {
                return null;
            }
            List<Object> points = new ArrayList<>();
            synchronized (store) {
                int session = session(m, m.bars.get(m.bars.size() - 1).time) - req.intParam("page", 0);
                for (Store.Bar bar : m.bars) {
                    if (session(m, bar.time) == session) {
                        Map<String, Object> point = new LinkedHashMap<>();
                        point.put("lastPrice", bar.close);
                        point.put("timeStamp", time(bar.time));
                        point.put("volume", bar.volume);
                        points.add(point);
                    }
                }
            }
            return text(points);
        });
        server.route("/lt-interface/api/product/getKLineData", req -> {
            Store.Market m = store.market(req.param("productCode"));
            if (m == null) {
                return null;
            }
            int type = req.intParam("type", 1);
            List<Object> page = new ArrayList<>();
            synchronized (store) {
                List<Map<String, Object>> candles = candles(m, type);
                // the candle in progress is not history: getKLine serves it
                candles.remove(candles.size() - 1);
                int session = session(m, m.bars.get(m.bars.size() - 1).time) - req.intParam("page", 0);
                for (Map<String, Object> candle : candles) {
                    if (type == DAY || session(m, (Long) candle.get("start")) == session) {
                        candle.remove("start");
                        page.add(candle);
                    }
                }
            }
            return text(page);
        });
        server.route("/lt-interface/api/product/getKLine", req -> {
            Store.Market m = store.market(req.param("productCode"));
            if (m == null) {
                return StandInServer.fail("404", "产品不存在");
            }
            synchronized (store) {
                List<Map<String, Object>> candles = candles(m, req.intParam("type", 1));
                Map<String, Object> latest = candles.get(candles.size() - 1);
                latest.remove("start");
                return ok(latest);
            }
        });
    }

    private static int session(Store.Market m, long time) {
        return (int) Math.floorDiv(time - m.bars.get(0).time, Store.MINUTE * m.product.get("dayPoints").getAsInt());
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String text(List<Object> records) {
        StringBuilder text = new StringBuilder();
        for (Object record : records) {
            text.append(text.length() > 0 ? "," : "").append(GSON.toJson(record));
        }
        return text.toString();
    }

    /** The minute bars joined into candles of type minutes (a local day for 1440), oldest first. */
    private static List<Map<String, Object>> candles(Store.Market m, int type) {
        List<Map<String, Object>> candles = new ArrayList<>();
        Map<String, Object> candle = null;
        long total = 0;
        for (Store.Bar bar : m.bars) {
            long start = type == DAY ? Instant.ofEpochMilli(bar.time).atZone(ZoneId.systemDefault()).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : bar.time - bar.time % (type * Store.MINUTE);
            total += bar.volume;
            if (candle == null || (Long) candle.get("start") != start) {
                candle = new LinkedHashMap<>();
                candle.put("start", start);
                candle.put("timeStamp", time(start));
                candle.put("openPrice", bar.open);
                candle.put("highPrice", bar.high);
                candle.put("lowPrice", bar.low);
                candle.put("volume", 0L);
                candle.put("productName", m.code);
                candle.put("type", type);
                candles.add(candle);
            }
            candle.put("highPrice", Math.max((Double) candle.get("highPrice"), bar.high));
            candle.put("lowPrice", Math.min((Double) candle.get("lowPrice"), bar.low));
            candle.put("closePrice", bar.close);
            candle.put("volume", (Long) candle.get("volume") + bar.volume);
            candle.put("totalQty", total);
        }
        return candles;
    }
}
