package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.fail;
import static standin.StandInServer.money;
import static standin.StandInServer.ok;

/**
 * Stand-in endpoints of the account tab: profile edits (nickname, signature, password, head
 * picture, served back from here), the unread feedback replies, the message centre, account
 * opening (agreements from seed.json, activation) and the promoter's
 * figures. State is kept by user id.
 */
public class ProfileApi {
    /** Feedback replies the user has not read yet, by user id (the back office answers here). */
    public static final Map<String, Integer> unreadReplies = new ConcurrentHashMap<>();
    static final Map<String, byte[]> heads = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    static final Map<String, Promoter> promoters = new ConcurrentHashMap<>();

    /** A promoter's referred users and commission. */
    public static class Promoter {
        public final List<Map<String, String>> registered = new ArrayList<>();
        public final List<Map<String, Object>> flow = new ArrayList<>();
        public double curDraw;
        public double total;
        public int consumerCount;
        public int consumerHandSum;
        public long modified = System.currentTimeMillis();
    }

    public static Promoter promoter(Store.User user) {
        return promoters.computeIfAbsent(user.userId, id -> new Promoter());
    }

    /** A user who registered through the promoter's link. */
    public static void refer(Store.User promoter, Store.User user) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("tele", user.tele.substring(0, 3) + "****" + user.tele.substring(7));
        row.put("registDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        promoter(promoter).registered.add(row);
    }

    /** Commission earned from a referred user's trade of the given lots. */
    public static void commission(Store.User promoter, double amount, int lots, String remark) {
        Promoter p = promoter(promoter);
        p.curDraw += amount;
        p.total += amount;
        p.consumerCount++;
        p.consumerHandSum += lots;
        flow(p, amount, remark);
    }

    static void install(StandInServer server) {
        final Store store = server.store;
        server.route("/lt-interface/api/user/updateNickName", (req, user) -> {
            String name = req.param("nickName", "").trim();
            if (name.isEmpty()) {
                return fail("US01107", "昵称不能为空");
            }
            user.nickName = name;
            return ok(null, "修改成功");
        });
        server.route("/lt-interface/api/user/updateSignature", (req, user) -> {
            user.signature = req.param("signature", "");
            return ok(null, "修改成功");
        });
        server.route("/lt-interface/api/user/updatePwd", (req, user) -> {
            String password = req.param("newPassword", "");
            if (!user.password.equals(req.param("oldPassword"))) {
                return fail("US01106", "原密码错误");
            }
            user.password = password;
            message(user, "密码修改", "您的登录密码已修改");
            return ok(null, "密码修改成功");
        });
        server.route("/lt-interface/fileUploadapi/lt-interface/api/user/updateUserHeadPic", (req, user) -> {
            byte[] picture = req.files.get("photoFile");
            if (picture == null || picture.length == 0) {
                return fail("US01109", "请选择图片");
            }
            heads.put(user.userId, picture);
            // a new address for every picture, so that no cache shows the old one
            user.headUrl = "http://" + server.domain() + "/lt-interface/api/user/headPic?uid=" + user.userId
                    + "&v=" + System.nanoTime();
            return ok(user.headUrl);
        });
        server.route("/lt-interface/api/user/headPic", req -> heads.get(req.param("uid", "")));
        server.route("/lt-interface/api/feedback/replyYes", (req, user) -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("replyNum", unreadReplies.getOrDefault(user.userId, 0));
            return ok(status);
        });
        server.route("/lt-interface/api/user/getUserMessage", (req, user) ->
                ok(messages.getOrDefault(user.userId, new ArrayList<>())));
        server.route("/lt-interface/api/user/getAccountAgreement", req -> ok(store.seedList("accountAgreements")));
        server.route("/lt-interface/api/user/userActiveAccount", (req, user) -> {
            if (!"4".equals(req.param("step"))) {
                return fail("US01110", "开户步骤错误");
            }
            if (!user.accountOpened) {
                user.accountOpened = true;
                message(user, "开户成功", "您的实盘账户已开通");
            }
            return ok(null, "开户成功");
        });
        server.route("/lt-interface/api/user/getPromoterDetail", (req, user) -> {
            Promoter p = promoter(user);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("promoteLevel", Math.min(5, 1 + p.registered.size() / 10));
            detail.put("commissionsCurDraw", money(p.curDraw));
            detail.put("commissionTotal", money(p.total));
            detail.put("canDraw", p.curDraw > 0 ? 0 : 1);
            detail.put("lastModifyTime", String.valueOf(p.modified));
            detail.put("registCount", p.registered.size());
            detail.put("consumerCount", p.consumerCount);
            detail.put("consumerHandSum", p.consumerHandSum);
            return ok(detail);
        });
        server.route("/lt-interface/api/promoter/registeredUsers", (req, user) -> ok(promoter(user).registered));
        server.route("/lt-interface/api/promoter/commissionFlow", (req, user) -> ok(promoter(user).flow));
        server.route("/lt-interface/api/promoter/withdrawCommission", (req, user) -> {
            Promoter p = promoter(user);
            double amount = req.doubleParam("amount", 0);
            if (amount <= 0 || amount > p.curDraw + 1e-9) {
                return fail("US01111", "提现金额超出可提现佣金");
            }
            p.curDraw -= amount;
            flow(p, -amount, "佣金提现");
            return ok(null, "提现申请已提交");
        });
    }

    private static void flow(Promoter p, double amount, String remark) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("amount", amount);
        line.put("remark", remark);
        line.put("createDate", p.modified = System.currentTimeMillis());
        p.flow.add(0, line);
    }

    static void message(Store.User user, String title, String content) {
        List<Map<String, Object>> list = messages.computeIfAbsent(user.userId, id -> new ArrayList<>());
        Map<String, Object> notice = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        notice.put("id", user.userId + "-" + (list.size() + 1));
        notice.put("title", title);
        notice.put("content", content);
        notice.put("invalidType", 0);
        notice.put("modifyDate", now);
        notice.put("createDate", now);
        list.add(0, notice);
    }
}
