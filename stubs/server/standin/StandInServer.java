package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back-end (not the real service): an HTTP API on a free port of 127.0.0.1
 * with the app's {code, msg, data} envelope, the gateway at /lt-interface/api that unpacks the
 * app's encoded msg field (URL-safe Base64 of {"url", "params"}), plain /w/... pages, and the quote
 * feed: a TCP text socket where a client sends "AUTH token" and "SUB codes" and receives
 * "Q code json" quote frames and "R" (positions changed) notices. State lives in {@link Store}.
 */
public class StandInServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final ServerSocket feed;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    /** Answers one request: an envelope (see ok/fail), a String sent as text, a {@link Page}, or bytes (a file). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Answers one request of the token's user; {@link #route(String, UserHandler)} answers 401 without one. */
    public interface UserHandler {
        Object handle(Req req, Store.User user) throws Exception;
    }

    /** A request's path and its parameters: query, form or multipart fields, or the gateway's. */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files = new HashMap<>();
        final Store store;

        Req(String path, Map<String, String> params, Store store) {
            this.path = path;
            this.params = params;
            this.store = store;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        }

        public double doubleParam(String name, double fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
        }

        /** The token's user, or null. */
        public Store.User user() {
            return store.userByToken(params.get("token"));
        }
    }

    /** An HTML page. */
    public static class Page {
        final String html;

        public Page(String title, String body) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + body + "</body></html>";
        }
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    private StandInServer() throws IOException {
        store = new Store(this);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(Store.DAEMONS));
        http.createContext("/", this::serve);
        feed = new ServerSocket(0, 50, local);
        Store.DAEMONS.newThread(this::acceptFeed).start();
        // any /w/... page that no area serves: its path, and the parameters the app sent
        route("/w/", req -> {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : new java.util.TreeMap<>(req.params).entrySet()) {
                body.append("<p>").append(e.getKey()).append(" = ").append(e.getValue()).append("</p>");
            }
            return new Page(req.path, body.toString());
        });
        // the address table that OnlineEnvironment fetches: every address is this server's
        route("/LT_SYSTEM.txt", req -> {
            Map<String, String> table = new LinkedHashMap<>();
            for (String key : new String[]{"ONLINE", "TEST", "SIMULATE", "STANDBY_ONE", "STANDBY_TWO", "STANDBY_THREE"}) {
                table.put("HTTP_IP_" + key, domain());
            }
            table.put("KEY_ALIPAY", "alipay");
            return table;
        });
        AccountApi.install(this);
        NewsApi.install(this);
        HallApi.install(this);
        WebApi.install(this);
        TradeApi.install(this);
        ProfileApi.install(this);
        ChartApi.install(this);
        ProductApi.install(this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int feedPort() {
        return feed.getLocalPort();
    }

    /** The host:port the app's environment points at. */
    public String domain() {
        return "127.0.0.1:" + port();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A route for a logged-in user: a request without a valid token is answered 401 (请先登录). */
    public void route(String path, UserHandler handler) {
        route(path, req -> {
            Store.User user = req.user();
            return user == null ? fail("401", "请先登录") : handler.handle(req, user);
        });
    }

    public static Map<String, Object> ok(Object data) {
        return ok(data, "成功");
    }

    public static Map<String, Object> ok(Object data, String msg) {
        return envelope("200", msg, data);
    }

    public static Map<String, Object> fail(String code, String msg) {
        return envelope(code, msg, null);
    }

    /** An amount as the pages and answers show money: two decimals. */
    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static Map<String, Object> envelope(String code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    /** Answers a request as the app would send it; a test may also call this directly. */
    public Object call(String path, Map<String, String> params) throws Exception {
        return call(new Req(path, params, store));
    }

    private Object call(Req req) throws Exception {
        Handler handler = routes.get(req.path);
        if (handler == null && req.path.startsWith("/w/")) {
            handler = routes.get("/w/");
        }
        return handler == null ? null : handler.handle(req);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> params = new HashMap<>();
            form(uri.getRawQuery(), params);
            Req req = new Req(uri.getPath(), params, store);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType.startsWith("multipart/form-data")) {
                multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), req);
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            if ("/lt-interface/api".equals(req.path) && params.containsKey("msg")) {
                JsonObject msg = GSON.fromJson(new String(Base64.getUrlDecoder().decode(params.get("msg")), StandardCharsets.UTF_8), JsonObject.class);
                URI target = URI.create(msg.get("url").getAsString());
                Map<String, String> inner = new HashMap<>();
                form(target.getRawQuery(), inner);
                for (Map.Entry<String, JsonElement> e : msg.getAsJsonObject("params").entrySet()) {
                    inner.put(e.getKey(), e.getValue().getAsString());
                }
                req = new Req(target.getPath(), inner, store);
            }
            Object answer = call(req);
            if (answer == null) {
                status = 404;
                out = ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (answer instanceof Page) {
                out = ((Page) answer).html.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                req.files.put(name, value);
            } else {
                req.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One quote-feed connection: its user and the product codes it follows ("*" all). */
    private class Client {
        final PrintWriter out;
        volatile Store.User user;
        volatile Set<String> codes = new HashSet<>();

        Client(Socket socket) throws IOException {
            out = new PrintWriter(socket.getOutputStream(), true);
        }

        synchronized void send(String frame) {
            out.println(frame);
        }
    }

    private void acceptFeed() {
        while (!feed.isClosed()) {
            try {
                final Socket socket = feed.accept();
                Store.DAEMONS.newThread(() -> readFeed(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readFeed(Socket socket) {
        Client client = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            client = new Client(socket);
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("AUTH ")) {
                    client.user = store.userByToken(line.substring(5).trim());
                    if (client.user == null) {
                        client.send("E 未登录");
                        return;
                    }
                    clients.add(client);
                } else if (line.startsWith("SUB") && client.user != null) {
                    client.codes = new HashSet<>(Arrays.asList(line.substring(3).trim().split(",")));
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            clients.remove(client);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Sends a quote frame to every client following the product. */
    void pushQuote(String code, Object quote) {
        String frame = "Q " + code + " " + GSON.toJson(quote);
        for (Client client : clients) {
            if (client.codes.contains(code) || client.codes.contains("*")) {
                client.send(frame);
            }
        }
    }

    /** Tells the user's clients that their positions changed. */
    public void pushRefresh(Store.User user) {
        for (Client client : clients) {
            if (client.user == user) {
                client.send("R");
            }
        }
    }
}
