package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

/**
 * Stand-in endpoints of the hall: ads (adverType 2 banner, 1 pop-up, with their pictures), system
 * notices and the bottom message (seed.json "hall"), the welfare tasks (facts a user has done,
 * rewards claimed once each), product kinds and the user's watchlist.
 */
public class HallApi {
    static final String RECEIVED = "RECEIVED";
    /** The ads on offer; a run or a test may change them. */
    public static final List<JsonObject> ads = new CopyOnWriteArrayList<>();
    /** By user id: the task facts done ("auth", "recharge", "transaction"), and the rewards claimed. */
    static final Map<String, Set<String>> done = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> claimed = new ConcurrentHashMap<>();
    /** By user id: the followed product codes, in the order added. */
    public static final Map<String, Set<String>> attention = new ConcurrentHashMap<>();

    /** Records that the user did a task for the first time (verified, recharged, traded). */
    public static void firstEvent(Store.User user, String type) {
        of(done, user).add(type);
    }

    static Set<String> of(Map<String, Set<String>> map, Store.User user) {
        return map.computeIfAbsent(user.userId, id -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    static boolean isDone(Store.User user, String type) {
        // a user who is registered has done "register"; one whose account is opened is verified
        return "register".equals(type) || "auth".equals(type) && user.accountOpened || of(done, user).contains(type);
    }

    static void install(StandInServer server) {
        final Store store = server.store;
        final JsonObject hall = store.seed.getAsJsonObject("hall");
        for (JsonElement e : hall.getAsJsonArray("ads")) {
            ads.add(e.getAsJsonObject());
            // the ad's picture: a plain banner in its colour
            final Color color = Color.decode(e.getAsJsonObject().get("color").getAsString());
            server.route(e.getAsJsonObject().get("bannerUrl").getAsString(), req -> {
                BufferedImage image = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setPaint(new GradientPaint(0, 0, color, 720, 300, color.darker()));
                g.fillRect(0, 0, 720, 300);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            });
        }
        server.route("/lt-interface/api/advertise/getAdvertistment", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ad : ads) {
                if (ad.get("adverType").getAsInt() == req.intParam("adverType", 0)) {
                    JsonObject copy = ad.deepCopy();
                    // pages and images are the stand-in's own
                    copy.addProperty("h5Url", "http://" + server.domain() + ad.get("h5Url").getAsString());
                    copy.addProperty("bannerUrl", "http://" + server.domain() + ad.get("bannerUrl").getAsString());
                    list.add(copy);
                }
            }
            return ok(list);
        });
        server.route("/lt-interface/api/sys/getSysNotice", req -> {
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement e : hall.getAsJsonArray("notices")) {
                notices.add(e.getAsJsonObject());
            }
            notices.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
            return ok(notices);
        });
        server.route("/config/getBottomMsg", req -> {
            JsonObject msg = new JsonObject();
            msg.add("bottomMsg", hall.get("bottomMsg"));
            return ok(msg);
        });
        server.route("/user/firstEvent", (req, user) -> ok(isDone(user, req.param("type"))));
        // the claim state only; claiming is addIntegral
        server.route("/user/receivePoints", (req, user) ->
                ok(of(claimed, user).contains(req.param("type")) ? RECEIVED : "UNRECEIVED"));
        server.route("/user/addIntegral", (req, user) -> {
            String type = req.param("type", "");
            JsonElement reward = hall.getAsJsonObject("taskRewards").get(type);
            if (reward == null || !isDone(user, type) || !of(claimed, user).add(type)) {
                return ok(false);
            }
            user.redBalance += reward.getAsInt();
            return ok(true);
        });
        server.route("/lt-interface/api/product/getProductKinds", req -> ok(hall.get("productKinds")));
        server.route("/lt-interface/api/user/getAttentionProductList", (req, user) -> {
            List<JsonObject> list = new ArrayList<>();
            for (String code : new ArrayList<>(of(attention, user))) {
                JsonObject row = new JsonObject();
                row.addProperty("productCode", code);
                row.add("productName", store.market(code).product.get("productName"));
                list.add(row);
            }
            return ok(list);
        });
        server.route("/lt-interface/api/user/addAttention", (req, user) -> {
            if (store.market(req.param("productCode")) == null) {
                return fail("404", "产品不存在");
            }
            of(attention, user).add(req.param("productCode"));
            return ok(null);
        });
        server.route("/lt-interface/api/user/deleteAttention", (req, user) -> {
            of(attention, user).removeAll(Arrays.asList(req.param("productCode", "").split(",")));
            return ok(null);
        });
    }
}
