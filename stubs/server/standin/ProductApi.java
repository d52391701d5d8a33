package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

/**
 * Stand-in endpoints of the product catalogue and its live quotes, shared by the hall, the quote
 * screen and ordering: the product list, one product by code, the market status, and quotes.
 */
public class ProductApi {
    /** Product marketStatus values: 0 closed, 4 resting, others trading. */
    static final int CLOSED = 0;
    static final int REST = 4;

    static void install(StandInServer server) {
        final Store store = server.store;
        server.route("/lt-interface/api/product/getProductList", req -> {
            List<JsonObject> products = new ArrayList<>();
            for (Store.Market m : store.markets.values()) {
                // productTypeId (a kind of getProductKinds), when sent, keeps that kind only; kind 0 is all
                String kind = req.param("productTypeId", "0");
                if (kind.equals("0") || kind.equals(m.product.get("productTypeId").getAsString())) {
                    products.add(product(m, req.intParam("fundType", 0)));
                }
            }
            return ok(products);
        });
        server.route("/lt-interface/api/product/queryProductLobby", req -> {
            Store.Market m = store.market(req.param("productCode"));
            return m == null ? fail("404", "产品不存在")
                    : ok(Collections.singletonList(Collections.singletonList(product(m, req.intParam("fundType", 0)))));
        });
        server.route("/lt-interface/api/product/queryStatusAndTimePeriod", req -> {
            Store.Market m = store.market(req.param("productCode"));
            if (m == null) {
                return fail("404", "产品不存在");
            }
            int status = m.product.get("marketStatus").getAsInt();
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("close", status == CLOSED);
            body.put("holiday", false);
            body.put("rest", status == REST);
            body.put("time", m.product.get("endTime").getAsString());
            return ok(body);
        });
        server.route("/lt-interface/api/product/fundProductQuotaVo", req -> {
            List<Map<String, Object>> quotes = new ArrayList<>();
            for (String code : req.param("productCode", "").split(",")) {
                Store.Market m = store.market(code);
                if (m != null) {
                    Map<String, Object> quote = new LinkedHashMap<>();
                    quote.put("code", m.code);
                    quote.put("lastPrice", m.last);
                    quote.put("percentage", (m.last - m.preClose) / m.preClose * 100);
                    quote.put("changeValue", String.format("%." + m.scale + "f", m.last - m.preClose));
                    quote.put("askPrice", m.round(m.last + m.tick));
                    quote.put("bidPrice", m.round(m.last - m.tick));
                    quotes.add(quote);
                }
            }
            return ok(quotes);
        });
        server.route("/product/fundProductAllQuota", req -> {
            Store.Market m = store.market(req.param("productCode"));
            return m == null ? fail("404", "产品不存在") : ok(m.quote());
        });
    }

    /** The product as the app reads it, in the asked fund type (0 cash, 1 score). */
    static JsonObject product(Store.Market m, int fundType) {
        JsonObject product = m.product.deepCopy();
        product.addProperty("fundType", fundType);
        return product;
    }
}
