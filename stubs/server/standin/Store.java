package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in's state, in memory: users with their sessions and balances, the product catalogue
 * from seed.json, and the market, whose prices move every {@link #TICK_MS} ms from a random walk and
 * build the minute history that charts are drawn from. Areas keep their own state beside it and
 * hook into {@link #onTick} to follow prices.
 */
public class Store {
    public static final long TICK_MS = 500;
    public static final long MINUTE = 60_000;
    static final ThreadFactory DAEMONS = r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    };

    /** A registered user; balances are in the account currency (cash) and in points (score). */
    public static class User {
        public final String userId;
        public String tele;
        public String password;
        public String nickName;
        public String signature = "";
        public String headUrl = "";
        public double cashAmt;
        public double scoreAmt;
        public int redBalance;
        public boolean accountOpened;
        public String token;

        User(String userId) {
            this.userId = userId;
        }
    }

    /** One minute of a product's prices. */
    public static class Bar {
        public final long time;
        public double open;
        public double high;
        public double low;
        public double close;
        public long volume;

        Bar(long time, double price) {
            this.time = time;
            open = high = low = close = price;
        }
    }

    /** A product's live market: the quote fields the app reads, and its minute history. */
    public static class Market {
        public final JsonObject product;
        public final String code;
        public final double tick;
        public final int scale;
        public final double preClose;
        public double last;
        public double open;
        public double high;
        public double low;
        public long volume;
        public final List<Bar> bars = new ArrayList<>();

        Market(JsonObject product) {
            this.product = product;
            code = product.get("productCode").getAsString();
            tick = product.get("tick").getAsDouble();
            scale = product.get("priceScale").getAsInt();
            preClose = last = open = high = low = product.get("price").getAsDouble();
        }

        public double round(double price) {
            // to the product's decimals: a multiple of the tick, without the binary remainder (2035.6000000000001)
            return java.math.BigDecimal.valueOf(Math.round(price / tick) * tick).setScale(scale, java.math.RoundingMode.HALF_UP).doubleValue();
        }

        /** The quote as FuturesQuotaData reads it (productName carries the code). */
        public Map<String, Object> quote() {
            Map<String, Object> quote = new LinkedHashMap<>();
            quote.put("productName", code);
            quote.put("lastPrice", last);
            quote.put("changeValue", round(last - preClose));
            quote.put("changeRate", (last - preClose) / preClose);
            quote.put("preClosePrice", preClose);
            quote.put("preSettlePrice", preClose);
            quote.put("openPrice", open);
            quote.put("highPrice", high);
            quote.put("lowPrice", low);
            quote.put("averagePrice", round((high + low) / 2));
            quote.put("limitUpPrice", round(preClose * 1.1));
            quote.put("limitDownPrice", round(preClose * 0.9));
            quote.put("bidPrice1", round(last - tick));
            quote.put("askPrice1", round(last + tick));
            quote.put("bidQty1", 10 + (int) (volume % 37));
            quote.put("askQty1", 10 + (int) (volume % 41));
            quote.put("totalQty", (int) volume);
            quote.put("turnover", (long) (volume * last));
            quote.put("positionQty", String.valueOf(1000 + volume / 2));
            quote.put("prePositionQty", 1000);
            quote.put("settlePrice", String.format("%." + scale + "f", round((high + low) / 2)));
            quote.put("timeStamp", System.currentTimeMillis());
            return quote;
        }
    }

    public final JsonObject seed;
    public final Map<String, Market> markets = new LinkedHashMap<>();
    /** Called after every price step, with the market that moved. */
    public final List<java.util.function.Consumer<Market>> onTick = new CopyOnWriteArrayList<>();
    /** While frozen, prices move only by {@link #setPrice}. */
    public volatile boolean frozen;
    private final Map<String, User> usersByTele = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Random random = new Random(7);
    private final StandInServer server;
    private int nextUserId = 10001;

    Store(StandInServer server) throws IOException {
        this.server = server;
        seed = StandInServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/standin/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        for (JsonElement e : seed.getAsJsonArray("products")) {
            Market m = new Market(e.getAsJsonObject());
            // three sessions of history and half the current one, walked back from the opening price
            int minutes = 7 * m.product.get("dayPoints").getAsInt() / 2;
            double price = m.last;
            for (int i = 1; i <= minutes; i++) {
                Bar bar = new Bar(now - i * MINUTE, price);
                price = m.round(Math.max(m.tick, price + (random.nextInt(5) - 2) * m.tick));
                bar.open = price;
                bar.high = Math.max(bar.high, price) + random.nextInt(2) * m.tick;
                bar.low = Math.min(bar.low, price) - random.nextInt(2) * m.tick;
                bar.volume = 5 + random.nextInt(50);
                m.bars.add(0, bar);
            }
            m.bars.add(new Bar(now, m.last));
            markets.put(m.code, m);
        }
        Executors.newSingleThreadScheduledExecutor(DAEMONS).scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    public JsonArray seedList(String name) {
        return seed.getAsJsonArray(name);
    }

    public Market market(String code) {
        return markets.get(code);
    }

    /** Moves every price one step, or sets one: a test may fix a price to check what follows. */
    private synchronized void tick() {
        if (frozen) {
            return;
        }
        for (Market m : markets.values()) {
            move(m, m.round(Math.max(m.tick, m.last + (random.nextInt(5) - 2) * m.tick)));
        }
    }

    public synchronized void setPrice(String code, double price) {
        move(markets.get(code), price);
    }

    private void move(Market m, double price) {
        m.last = Math.min(m.round(m.preClose * 1.1), Math.max(m.round(m.preClose * 0.9), price));
        m.high = Math.max(m.high, m.last);
        m.low = Math.min(m.low, m.last);
        m.volume += 1 + random.nextInt(5);
        long minute = System.currentTimeMillis() / MINUTE * MINUTE;
        Bar bar = m.bars.get(m.bars.size() - 1);
        if (bar.time < minute) {
            bar = new Bar(minute, m.last);
            m.bars.add(bar);
        }
        bar.close = m.last;
        bar.high = Math.max(bar.high, m.last);
        bar.low = Math.min(bar.low, m.last);
        bar.volume++;
        for (java.util.function.Consumer<Market> hook : onTick) {
            hook.accept(m);
        }
        server.pushQuote(m.code, m.quote());
    }

    public User register(String tele, String password) {
        User user = new User(String.valueOf(nextUserId++));
        user.tele = tele;
        user.password = password;
        user.nickName = "用户" + tele.substring(Math.max(0, tele.length() - 4));
        user.scoreAmt = seed.get("signUpScore").getAsDouble();
        usersByTele.put(tele, user);
        return user;
    }

    public User userByTele(String tele) {
        return tele == null ? null : usersByTele.get(tele);
    }

    public User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    /** Opens a new session for the user; the previous token stops working. */
    public String login(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        return user.token;
    }

    public void rename(User user, String tele) {
        usersByTele.remove(user.tele);
        user.tele = tele;
        usersByTele.put(tele, user);
    }
}
