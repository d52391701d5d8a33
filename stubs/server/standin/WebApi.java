package standin;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.fail;
import static standin.StandInServer.money;
import static standin.StandInServer.ok;

/**
 * Stand-in endpoints of practice score (free claims of score), the upload of the withdrawal
 * photos, and the /w/ pages that show more than their parameters.
 */
public class WebApi {
    static final List<String> PHOTOS = Arrays.asList("idPicPositive", "idPicReverse", "bankcardPic");
    /** Free score claims left, by user id (the seed's "web.practiceClaims" until the first claim). */
    public static final Map<String, Integer> claims = new ConcurrentHashMap<>();
    /** The uploaded photos, by user id, then by field name. */
    public static final Map<String, Map<String, byte[]>> photos = new ConcurrentHashMap<>();

    static void install(StandInServer server) {
        final JsonObject web = server.store.seed.getAsJsonObject("web");
        server.route("/fund/queryScoreCount", (req, user) -> ok(String.valueOf(claimsLeft(user, web))));
        server.route("/fund/addScore", (req, user) -> {
            synchronized (user) {
                int left = claimsLeft(user, web);
                if (left <= 0) {
                    return fail("FU0001", "领取次数已用完");
                }
                claims.put(user.userId, left - 1);
                user.scoreAmt += web.get("practiceScore").getAsDouble();
            }
            return ok(null);
        });
        server.route("/lt-interface/fileUploadapi/lt-interface/api/user/userWithDrawPhoUpload", (req, user) -> {
            if (!req.files.keySet().containsAll(PHOTOS)) {
                return fail("400", "请上传身份证正反面及银行卡照片");
            }
            photos.put(user.userId, new HashMap<>(req.files));
            return ok(null);
        });
        // account home: the balances, recharge and close through the page's AppJs bridge
        server.route("/w", req -> page(req, "账户", user -> "<p>现金余额 " + money(user.cashAmt) + "</p><p>积分 "
                + money(user.scoreAmt) + "</p><p>红包 " + user.redBalance + "</p>" + button("充值", "recharge()")
                + button("关闭", "close()")));
        // recharge: a deposit of the amount asked, or payment through Alipay (the app hands the link out)
        server.route("/w/income", req -> {
            if ("true".equals(req.param("showConfirm"))) {
                return new StandInServer.Page("充值确认", "<p>请在支付宝完成支付</p>" + button("关闭", "close()"));
            }
            return page(req, "充值", user -> {
                double amount = req.doubleParam("amount", 0);
                synchronized (user) {
                    user.cashAmt += Math.max(0, amount);
                }
                return (amount > 0 ? "<p>充值成功 " + money(amount) + "</p>" : "") + "<p>现金余额 " + money(user.cashAmt)
                        + "</p><form method=\"post\" action=\"/w/income\"><input type=\"hidden\" name=\"token\" value=\"" + user.token
                        + "\"><input name=\"amount\" type=\"number\"><button>充值</button></form>"
                        + "<p><a href=\"alipays://platformapi/startapp?appId=20000067&uid=" + user.userId + "\">支付宝支付</a></p>";
            });
        });
        // promotion: the user's invitation link, shared through the bridge
        server.route("/w/promotion", req -> page(req, "推广", user -> {
            String link = "http://" + server.domain() + "/w/promotion?uid=" + user.userId;
            return "<p>" + link + "</p>" + button("分享", "share('推广', '" + user.nickName + "邀请您注册', '" + link + "')");
        }));
        // customer service: chat in QQ (an intent to the QQ app)
        server.route("/w/customer_service", req -> new StandInServer.Page("在线客服",
                "<p><a href=\"mqqwpa://im/chat?chat_type=wpa&uin=" + web.get("serviceQQ").getAsString() + "\">QQ客服</a></p>" + button("关闭", "close()")));
    }

    /** A page about the token's user; without one, a button that opens the app's login. */
    private static StandInServer.Page page(StandInServer.Req req, String title, java.util.function.Function<Store.User, String> body) {
        Store.User user = req.user();
        return new StandInServer.Page(title, user == null ? "<p>请先登录</p>" + button("登录", "login()") : body.apply(user));
    }

    static String button(String text, String call) {
        return "<button onclick=\"AppJs." + call + "\">" + text + "</button>";
    }

    private static int claimsLeft(Store.User user, JsonObject web) {
        Integer left = claims.get(user.userId);
        return left != null ? left : web.get("practiceClaims").getAsInt();
    }
}
