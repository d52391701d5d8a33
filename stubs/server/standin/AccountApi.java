package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

/**
 * Stand-in endpoints of the start and account jobs: SMS codes (kept in {@link #codes}, where a test
 * or a run reads the code it was "sent"), register, reset and bind, login, the user's account
 * rows and balances, and the app's latest version (seed.json "appVersion").
 */
public class AccountApi {
    static final String REGISTER = "100";
    static final String RESET = "102";
    static final String BIND = "bind";
    static final String VERIFIED = "verified";

    /** The last code sent, by type and phone ("100:13800000000"). */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();

    public static String code(String type, String tele) {
        return codes.get(type + ":" + tele);
    }

    static void install(StandInServer server) {
        final Store store = server.store;
        server.route("/lt-interface/api/user/sendRegisterMessage", req -> {
            String tele = req.param("tele", "");
            String type = req.param("msg_type", REGISTER);
            if (!tele.matches("1\\d{10}")) {
                return fail("US01104", "手机号码格式不正确");
            }
            if (REGISTER.equals(type) && store.userByTele(tele) != null) {
                return fail("US01101", "该手机号已注册");
            }
            if (RESET.equals(type) && store.userByTele(tele) == null) {
                return fail("US01101", "该手机号未注册");
            }
            return send(type, tele);
        });
        server.route("/user/sms/sendBindTele", req -> {
            String tele = req.param("tele", "");
            Store.User owner = store.userByTele(tele);
            if (owner != null && !owner.userId.equals(req.param("uid"))) {
                return fail("US01101", "该手机号已被绑定");
            }
            return send(BIND, tele);
        });
        server.route("/lt-interface/api/user/checkRegCode", req ->
                check(req.param("msg_type", REGISTER), req.param("tele"), req.param("code")) ? ok(null) : fail("US01102", "验证码错误"));
        server.route("/user/sms/checkBindTeleCode", req -> {
            if (!check(BIND, req.param("tele"), req.param("authCode"))) {
                return fail("US01102", "验证码错误");
            }
            // bindTele sends no code: it trusts this check
            codes.put(VERIFIED + ":" + req.param("tele"), "");
            return ok(null);
        });
        server.route("/lt-interface/api/user/register", req -> {
            String tele = req.param("tele");
            if (!check(REGISTER, tele, req.param("reg_code"))) {
                return fail("US01102", "验证码错误");
            }
            if (store.userByTele(tele) != null) {
                return fail("US01101", "该手机号已注册");
            }
            codes.remove(REGISTER + ":" + tele);
            return ok(login(store, store.register(tele, req.param("password"))), "注册成功");
        });
        server.route("/lt-interface/api/user/findUserPwd", req -> {
            String tele = req.param("tele");
            Store.User user = store.userByTele(tele);
            if (user == null || !check(RESET, tele, req.param("auth_code"))) {
                return fail("US01102", "验证码错误");
            }
            codes.remove(RESET + ":" + tele);
            user.password = req.param("password");
            return ok(login(store, user));
        });
        server.route("/user/user/bindTele", (req, user) -> {
            String tele = req.param("tele");
            if (codes.remove(VERIFIED + ":" + tele) == null) {
                return fail("US01102", "请先验证手机号");
            }
            codes.remove(BIND + ":" + tele);
            store.rename(user, tele);
            user.password = req.param("password");
            // the app keeps its session: the token goes on working
            return ok(session(user));
        });
        server.route("/lt-interface/api/user/login", req -> {
            Store.User user = store.userByTele(req.param("tele"));
            if (user == null || !user.password.equals(req.param("password"))) {
                return fail("US01105", "手机号或密码错误");
            }
            return ok(login(store, user));
        });
        server.route("/lt-interface/api/user/getUserHomePage", (req, user) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(account(2, user.scoreAmt));
            if (user.accountOpened) {
                rows.add(account(1, user.cashAmt));
            }
            return ok(rows);
        });
        server.route("/lt-interface/api/user/getUserAmt", (req, user) -> {
            Map<String, Object> amounts = new LinkedHashMap<>();
            amounts.put("cashAmt", user.cashAmt);
            amounts.put("scoreAmt", user.scoreAmt);
            amounts.put("redBalance", user.redBalance);
            synchronized (store) {
                amounts.put("holdCashFund", TradeApi.held(user, 0));
                amounts.put("holdScoreFund", TradeApi.held(user, 1));
            }
            amounts.put("curDrawAmt", user.cashAmt);
            return ok(amounts);
        });
        server.route("/config/getLiveUrl", req -> {
            Map<String, Object> live = new LinkedHashMap<>();
            live.put("isOpen", 0);
            live.put("liveUrl", "");
            return ok(live);
        });
        server.route("/lt-interface/api/config/getAppVersion", req -> {
            JsonObject latest = store.seed.getAsJsonObject("appVersion").deepCopy();
            latest.addProperty("url", "http://" + server.domain() + latest.get("url").getAsString());
            return ok(latest);
        });
    }

    private static Map<String, Object> send(String type, String tele) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        codes.put(type + ":" + tele, code);
        System.out.println("[stand-in] SMS code for " + tele + ": " + code);
        return ok(null);
    }

    private static boolean check(String type, String tele, String code) {
        return code != null && code.equals(codes.get(type + ":" + tele));
    }

    private static Map<String, Object> login(Store store, Store.User user) {
        store.login(user);
        return session(user);
    }

    private static Map<String, Object> session(Store.User user) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("token", user.token);
        model.put("userId", user.userId);
        model.put("tele", user.tele);
        model.put("nickName", user.nickName);
        model.put("headUrl", user.headUrl);
        model.put("signature", user.signature);
        return model;
    }

    private static Map<String, Object> account(int type, double amount) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("accType", type);
        row.put("amt", amount);
        row.put("url", "");
        return row;
    }
}
