package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

/**
 * Stand-in trading engine: the fee configuration of each product (seed.json "trade"; a test may put
 * its own in {@link #fees}), orders that open positions, positions priced at the live quote, stops
 * checked on every price step, closing into settled records with their fund flows.
 * Money: cashAmt / scoreAmt (fund type 0 / 1) are what the user can still pay; an order takes its
 * margin and fee from there and the position holds the margin ({@link #held}: holdCashFund /
 * holdScoreFund) until it closes, when margin plus profit come back. Margin = (lots x surcharge + stop-loss total)
 * and fee = round(counterfee) x lots, both x rate unless originRate, as the order screen shows them;
 * paid "red", deduction x lots of the fee comes from red packets (10 units a 1.0).
 */
public class TradeApi {
    public static final Map<String, JsonObject> fees = new LinkedHashMap<>();
    static final List<Order> open = new ArrayList<>();
    static final List<Order> settled = new ArrayList<>();
    static final Map<String, List<Map<String, Object>>> flows = new LinkedHashMap<>();
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    /** An open position or, once closed, a settled order: the fields PositionOrder / SettlementOrder read. */
    static class Order {
        String orderId;
        String productCode;
        String productName;
        int fundType;
        int tradeType;
        int count;
        int holdCount;
        int buySuccCount;
        double rate;
        double holdFund;
        double actualCounterFee;
        Integer deductionType;
        Double deduction;
        Double deferFund;
        Double deferInterest;
        int deferStatus;
        int trailStopLossStatus;
        int buyType = 1;
        double sysBuyAvgPrice;
        long sysCommitBuyDate;
        double stopProfitRate;
        double stopLossRate;
        double pointValue;
        double profitOrigin;
        double salePrice;
        String quotationTime;
        long clearanceTime;
        int marketStatus;
        float lossProfit;
        double sysSaleAvgPrice;
        long sysCommitSaleDate;
        String saleOperationString;
        boolean entrustFail;
        transient Store.User user;
        transient double peak;

        /** Prices the position at the market: sells at the bid (long) or buys back at the ask (short). */
        void price(Store.Market m) {
            salePrice = tradeType == 1 ? m.round(m.last - m.tick) : m.round(m.last + m.tick);
            profitOrigin = r2((salePrice - sysBuyAvgPrice) * (tradeType == 1 ? 1 : -1) * holdCount * pointValue);
            quotationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            peak = Math.max(peak, profitOrigin);
        }

        /** The margin the position holds: its own and, while deferred, the deferral fund. */
        double held() {
            return holdFund + (deferFund == null ? 0 : deferFund);
        }
    }

    static void install(StandInServer server) {
        final Store store = server.store;
        for (Map.Entry<String, JsonElement> e : store.seed.getAsJsonObject("trade").entrySet()) {
            fees.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        // answered under the store's lock, as the trade answers are: a test holding it keeps the answer back
        server.route("/lt-interface/api/user/getFeeRangeConfig", req -> {
            synchronized (store) {
                JsonObject fee = fees.get(req.param("productCode"));
                return fee == null ? fail("404", "产品不存在") : ok(fee);
            }
        });
        server.route("/lt-interface/api/product/queryMarketStatusList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String code : req.param("productCodes", "").split(",")) {
                Store.Market m = store.market(code);
                if (m != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("productCode", code);
                    row.put("marketStatus", m.product.get("marketStatus").getAsInt());
                    rows.add(row);
                }
            }
            return ok(rows);
        });
        server.route("/lt-interface/api/order/submitOrder", (req, user) -> {
            synchronized (store) {
                return submit(server, user, req);
            }
        });
        StandInServer.UserHandler positions = (req, user) -> {
            List<Order> rows = new ArrayList<>();
            synchronized (store) {
                for (Order o : mine(user, req.intParam("fundType", 0), req.param("productCode"), open)) {
                    o.price(store.market(o.productCode));
                    rows.add(o);
                }
            }
            return ok(rows);
        };
        server.route("/lt-interface/api/order/findAllPositionList", positions);
        server.route("/lt-interface/api/order/findPositionOrder", positions);
        server.route("/lt-interface/api/order/closePosition", req -> {
            Store.User user = req.user();
            synchronized (store) {
                for (Order o : mine(user, req.intParam("fundType", 0), null, open)) {
                    if (o.orderId.equals(req.param("orderId"))) {
                        settle(server, o, "用户平仓");
                        return ok(null, "平仓成功");
                    }
                }
            }
            return fail("400", "持仓不存在");
        });
        server.route("/lt-interface/api/order/closeAllPosition", req -> {
            Store.User user = req.user();
            synchronized (store) {
                List<Order> orders = mine(user, req.intParam("fundType", 0), req.param("productCode"), open);
                for (Order o : orders) {
                    settle(server, o, "全部平仓");
                }
                return orders.isEmpty() ? fail("400", "当前没有持仓订单") : ok(null, "平仓成功");
            }
        });
        server.route("/lt-interface/api/order/editOrder", req -> {
            Store.User user = req.user();
            synchronized (store) {
                for (Order o : mine(user, req.intParam("fundType", 0), null, open)) {
                    if (o.orderId.equals(req.param("orderId"))) {
                        return edit(server, o, req);
                    }
                }
            }
            return fail("400", "持仓不存在");
        });
        server.route("/lt-interface/api/order/findSettlementOrder", req -> {
            synchronized (store) {
                List<Order> rows = mine(req.user(), req.intParam("fundType", 0), null, settled);
                java.util.Collections.reverse(rows);
                return ok(rows);
            }
        });
        server.route("/lt-interface/api/fund/orderFollowList", req -> {
            synchronized (store) {
                List<Map<String, Object>> rows = flows.get(req.param("orderId"));
                return ok(rows == null ? new ArrayList<>() : new ArrayList<>(rows));
            }
        });
        // stops: a position whose profit reaches its stop-profit, or whose loss reaches its stop-loss
        // (from the best profit seen when the stop trails), closes at that price
        store.onTick.add(m -> {
            for (Order o : new ArrayList<>(open)) {
                if (o.productCode.equals(m.code)) {
                    o.price(m);
                    if (o.profitOrigin >= o.stopProfitRate) {
                        settle(server, o, "止盈平仓");
                    } else if (o.profitOrigin <= (o.trailStopLossStatus == 1 ? Math.max(o.peak, 0) : 0) - o.stopLossRate) {
                        settle(server, o, "止损平仓");
                    }
                }
            }
        });
    }

    private static Object submit(StandInServer server, Store.User user, StandInServer.Req req) {
        String code = req.param("productCode");
        Store.Market m = server.store.market(code);
        JsonObject fee = fees.get(code);
        if (m == null || fee == null) {
            return fail("404", "产品不存在");
        }
        int fundType = req.intParam("fundType", 0);
        int status = m.product.get("marketStatus").getAsInt();
        if (status == ProductApi.CLOSED || status == ProductApi.REST) {
            return fail("44001", status == ProductApi.CLOSED ? "已收盘，暂不能下单" : "休市中，暂不能下单");
        }
        if (fundType == 0 && !user.accountOpened) {
            return fail("49999", "暂不支持现金交易");
        }
        boolean isLong = req.intParam("tradeType", 1) == 1;
        double price = isLong ? m.round(m.last + m.tick) : m.round(m.last - m.tick);
        if (isLong ? m.last >= m.round(m.preClose * 1.1) : m.last <= m.round(m.preClose * 0.9)) {
            return fail("44026", "超过涨跌幅限制");
        }
        double asked = req.doubleParam("userBuyPrice", price);
        if (Math.abs(asked - price) > price * 0.01) {
            return fail(price > asked ? "44031" : "44032", "行情波动较大，申报失败|当前价：" + price);
        }
        int lots = req.intParam("count", 0);
        double stopLoss = req.doubleParam("stopLoss", 0);
        boolean origin = fee.get("originRate").getAsBoolean();
        double rate = origin ? 1 : fee.get("rate").getAsDouble();
        double margin = r2((lots * fee.get("surcharge").getAsDouble() + stopLoss) * rate);
        double counterFee = r2(fee.get("counterfee").getAsDouble() * rate) * lots;
        boolean red = "red".equals(req.param("payType"));
        double deduction = red ? lots * m.product.get("deduction").getAsDouble() : 0;
        int units = (int) (deduction * 10);
        if (lots <= 0 || margin + counterFee - deduction > balance(user, fundType) || units > user.redBalance) {
            return fail("44007", "余额不足");
        }
        Order o = new Order();
        o.orderId = String.valueOf(ids.incrementAndGet());
        o.user = user;
        o.productCode = code;
        o.productName = m.product.get("productName").getAsString();
        o.fundType = fundType;
        o.tradeType = isLong ? 1 : 2;
        o.count = o.holdCount = o.buySuccCount = lots;
        o.rate = rate;
        o.holdFund = margin;
        o.actualCounterFee = r2(counterFee);
        if (red) {
            o.deductionType = 2;
            o.deduction = deduction;
            user.redBalance -= units;
        }
        o.sysBuyAvgPrice = price;
        o.sysCommitBuyDate = System.currentTimeMillis();
        o.stopProfitRate = req.doubleParam("stopProfit", 0);
        o.stopLossRate = stopLoss;
        o.pointValue = fee.get("jumpPrice").getAsDouble() / m.tick;
        o.marketStatus = status;
        o.clearanceTime = clearance(m.product.get("endTime").getAsString());
        o.price(m);
        o.peak = 0;
        move(user, fundType, -margin);
        flow(o, -margin, "保证金冻结");
        move(user, fundType, -(counterFee - deduction));
        flow(o, -(counterFee - deduction), red ? "手续费扣除（红包抵扣" + r2(deduction) + "）" : "手续费扣除");
        open.add(o);
        server.pushRefresh(user);
        return ok(o.orderId, "申报成功");
    }

    /** New per-lot stops, and overnight deferral (its fund held, its fee charged) or the trailing stop. */
    private static Object edit(StandInServer server, Order o, StandInServer.Req req) {
        JsonObject fee = fees.get(o.productCode);
        double stopProfit = req.doubleParam("newStopProfit", o.stopProfitRate / o.holdCount);
        double stopLoss = req.doubleParam("newStopLoss", o.stopLossRate / o.holdCount);
        double[] profits = StandInServer.GSON.fromJson(fee.get("profits"), double[].class);
        double[] losses = StandInServer.GSON.fromJson(fee.get("losses"), double[].class);
        if (stopProfit < profits[0] || stopProfit > profits[5] || stopLoss < losses[0] || stopLoss > losses[5]) {
            return fail("400", "输入数值不符合限定范围");
        }
        int defer = req.intParam("deferStatus", o.deferStatus);
        if (defer != o.deferStatus) {
            double fund = r2(fee.get("deferFund").getAsDouble() * o.rate * o.holdCount);
            if (defer == 1) {
                double interest = r2(fee.get("deferFee").getAsDouble() * o.rate * o.holdCount);
                if (fee.has("deferNotSup") && fee.get("deferNotSup").getAsBoolean()) {
                    return fail("400", "该产品不支持递延");
                }
                if (fund + interest > balance(o.user, o.fundType)) {
                    return fail("44007", "余额不足");
                }
                move(o.user, o.fundType, -fund - interest);
                flow(o, -fund, "递延保证金冻结");
                flow(o, -interest, "递延费扣除");
                o.deferFund = fund;
                o.deferInterest = interest;
            } else {
                move(o.user, o.fundType, fund);
                flow(o, fund, "递延保证金解冻");
                o.deferFund = null;
            }
            o.deferStatus = defer;
        }
        o.stopProfitRate = r2(stopProfit * o.holdCount);
        o.stopLossRate = r2(stopLoss * o.holdCount);
        o.trailStopLossStatus = req.intParam("trailStopLossStatus", o.trailStopLossStatus);
        server.pushRefresh(o.user);
        return ok(new JsonObject(), "修改成功");
    }

    /** Closes the position at the live price: margin back, profit (x rate) booked, the record kept. */
    private static void settle(StandInServer server, Order o, String how) {
        o.price(server.store.market(o.productCode));
        double profit = r2(o.profitOrigin * o.rate);
        double held = o.held();
        move(o.user, o.fundType, held + profit);
        flow(o, held, "保证金解冻");
        flow(o, profit, profit < 0 ? "平仓亏损" : "平仓盈利");
        o.lossProfit = (float) profit;
        o.sysSaleAvgPrice = o.salePrice;
        o.sysCommitSaleDate = System.currentTimeMillis();
        o.saleOperationString = how;
        open.remove(o);
        settled.add(o);
        server.pushRefresh(o.user);
    }

    private static List<Order> mine(Store.User user, int fundType, String code, List<Order> from) {
        List<Order> rows = new ArrayList<>();
        for (Order o : from) {
            if (o.user == user && user != null && o.fundType == fundType && (code == null || code.isEmpty() || code.equals(o.productCode))) {
                rows.add(o);
            }
        }
        return rows;
    }

    static double balance(Store.User user, int fundType) {
        return fundType == 1 ? user.scoreAmt : user.cashAmt;
    }

    /** The margin that the user's open positions of the fund type hold. */
    public static double held(Store.User user, int fundType) {
        double held = 0;
        for (Order o : mine(user, fundType, null, open)) {
            held += o.held();
        }
        return r2(held);
    }

    private static void move(Store.User user, int fundType, double amount) {
        if (fundType == 1) {
            user.scoreAmt = r2(user.scoreAmt + amount);
        } else {
            user.cashAmt = r2(user.cashAmt + amount);
        }
    }

    private static void flow(Order o, double amount, String remark) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("amount", r2(amount));
        row.put("remark", remark);
        row.put("createDate", System.currentTimeMillis());
        flows.computeIfAbsent(o.orderId, k -> new ArrayList<>()).add(row);
    }

    /** The next time of day "HH:mm" at which positions are closed. */
    private static long clearance(String endTime) {
        Calendar c = Calendar.getInstance();
        String[] hourMinute = endTime.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() < System.currentTimeMillis()) {
            c.add(Calendar.DATE, 1);
        }
        return c.getTimeInMillis();
    }

    static double r2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
