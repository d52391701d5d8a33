package com.talrivex.magnifier.fragment.quotation;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;

/**
 * Quote screen, trade side: the account panel (balance, floating profit, close all) and buying.
 */
public class QuotationTradeTest extends AppHarness {
    private static int teles = 0;
    private Store.User user;

    @After
    public void thaw() throws Exception {
        server().store.frozen = false;
    }

    /** A new user logged in through the app, prices held still. */
    private Store.User newUser() throws Exception {
        String tele = "1370000" + String.format("%04d", ++teles);
        login(tele, "abc123");
        user = server().store.userByTele(tele);
        server().store.frozen = true;
        return user;
    }

    /** The product as the hall hands it over: the lobby's copy with the fund type stamped. */
    static Product product(String code, int fundType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("productCode", code);
        params.put("fundType", String.valueOf(fundType));
        Gson gson = new Gson();
        JsonObject body = gson.toJsonTree(server().call("/lt-interface/api/product/queryProductLobby", params)).getAsJsonObject();
        return gson.fromJson(body.getAsJsonArray("data").get(0).getAsJsonArray().get(0), Product.class);
    }

    static Object call(String path, Store.User user, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", user.token);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return server().call(path, params);
    }

    private QuotationActivity open(Product product) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationActivity.class).putExtra("productCode", product);
        return launch(QuotationActivity.class, intent);
    }

    @Test
    public void accountPanel() throws Exception {
        newUser();
        server().store.setPrice("RB", 3720);
        call("/lt-interface/api/order/submitOrder", user, "productCode", "RB", "fundType", "1", "count", "1", "tradeType", "1",
                "stopProfit", "200", "stopLoss", "100", "userBuyPrice", "3721", "payType", "cash");
        assertEquals(99865, user.scoreAmt, 0);
        final Activity activity = open(product("RB", 1));
        waitFor("balance", () -> "99865.0".equals(text(activity.getWindow().getDecorView(), R.id.income_balance)));
        server().store.setPrice("RB", 3730);
        // long at 3721, sells at the bid 3729: 8 points x 10 a point
        waitFor("profit", () -> "+80.00".equals(text(activity.getWindow().getDecorView(), R.id.income_profitorloss)));
        click(activity, R.id.income_price_sale);
        waitFor("balance after close", () -> "100075.0".equals(text(activity.getWindow().getDecorView(), R.id.income_balance)));
        assertEquals("平仓成功", toast());
        assertEquals("--", text(activity.getWindow().getDecorView(), R.id.income_profitorloss));
        List<?> records = (List<?>) ((Map<?, ?>) call("/lt-interface/api/order/findSettlementOrder", user, "fundType", "1")).get("data");
        assertEquals(1, records.size());
    }
}
