// Stand-in for the publisher's server behind every ApiConfig URL (baseUrl + "...").
// In-memory only, on 127.0.0.1, for local runs and tests. Plain Java + Gson, no Android classes.
package publisher;

import com.android.vending.billing.BillingKeys;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PublisherServer {

    // One account; public so tests can look.
    public static class Account {
        public String userId;
        public String userName;
        public String passWord;   // as sent by the SDK (already hashed)
        public String token = ""; // Facebook token, if bound
        public int isBind = 1;    // 1 unbound, 3 bound to Facebook
        public String thirdName = "";
    }

    // The only app id accepted.
    public String appId = "10001";
    // developerPayload of every purchase whose signature was accepted.
    public final List<String> paidOrders = Collections.synchronizedList(new ArrayList<>());
    // Accounts by userName.
    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    // Order numbers handed out, to their productId.
    public final Map<String, String> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    // Last form received on each path (path under /interface/).
    public final Map<String, Map<String, String>> lastForm = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    private int nextCid = 1;
    private long nextOrderNo = 1000000001L;
    private HttpServer server;

    // Starts on 127.0.0.1:port (0 = any free port).
    public static PublisherServer start(int port) throws IOException {
        PublisherServer s = new PublisherServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/interface/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            reply = path.startsWith("/interface/")
                    ? route(path.substring("/interface/".length()), form)
                    : result(404, "not found", null);
        } catch (Exception e) {
            reply = result(500, "server error: " + e, null);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    static JsonObject result(int code, String message, JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("content", content);
        return o;
    }

    static JsonObject ok(String message) {
        return result(200, message, null);
    }

    // Lowercase hex MD5 of every entry but "sign", sorted by key, joined as k=v&k=v.
    public static String sign(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- endpoints ----

    private synchronized JsonObject route(String path, Map<String, String> form) {
        lastForm.put(path, form);
        if (form.containsKey("sign") && !sign(form).equalsIgnoreCase(form.get("sign"))) {
            return result(403, "sign error", null);
        }
        if (form.containsKey("appId") && !appId.equals(form.get("appId"))) {
            return result(404, "unknown app", null);
        }
        switch (path) {
            case "platfrom/device/active": {
                JsonObject c = new JsonObject();
                c.addProperty("channelId", form.getOrDefault("channelId", ""));
                c.addProperty("cid", "c" + nextCid++);
                return result(200, "ok", c);
            }
            case "platfrom/center/config": {
                JsonObject c = new JsonObject();
                c.addProperty("pageId", "publisher.page");
                c.addProperty("pageName", "publisher");
                c.addProperty("publicKey", BillingKeys.PUBLIC_KEY);
                c.addProperty("shareUrl", "https://publisher.example/share");
                return result(200, "ok", c);
            }
            case "user-regist/regist":
                return register(form);
            case "user-login/login":
                return login(form);
            case "user-login/bind":
                return bind(form);
            case "platfrom/update/password": {
                Account a = byId.get(form.get("userId"));
                if (a == null) return result(404, "account not found", null);
                a.passWord = form.getOrDefault("passWord", "");
                return ok("password updated");
            }
            case "user-app/roleData":
            case "platfrom/guild":
            case "platfrom/point":
                return ok("ok");
            case "user-login/h5Token": {
                if (!byId.containsKey(form.get("userId"))) return result(404, "account not found", null);
                return result(200, "ok", new JsonPrimitive(randomString(32)));
            }
            case "user-pay/google/getOrderNo": {
                if (!byId.containsKey(form.get("userId"))) return result(400, "unknown userId", null);
                String productId = form.getOrDefault("productId", "");
                if (productId.isEmpty()) return result(400, "productId missing", null);
                String orderNo = String.valueOf(nextOrderNo++);
                orders.put(orderNo, productId);
                JsonObject c = new JsonObject();
                c.addProperty("orderNo", orderNo);
                return result(200, "ok", c);
            }
            case "user-pay/google/sign":
                return verifyPurchase(form);
            default:
                return result(404, "not found", null);
        }
    }

    private JsonObject register(Map<String, String> form) {
        if ("2".equals(form.get("style"))) {
            // Quick register: only propose a free name and a password.
            String name;
            do {
                name = "guest" + String.format("%06d", random.nextInt(1000000));
            } while (accounts.containsKey(name));
            JsonObject c = new JsonObject();
            c.addProperty("userName", name);
            c.addProperty("passWord", randomString(8));
            return result(200, "ok", c);
        }
        String name = form.getOrDefault("userName", "");
        String pass = form.getOrDefault("passWord", "");
        if (name.isEmpty() || pass.isEmpty()) return result(400, "account or password missing", null);
        if (accounts.containsKey(name)) return result(409, "account already exists", null);
        newAccount(name, pass);
        return ok("register success");
    }

    private JsonObject login(Map<String, String> form) {
        Account a;
        if ("3".equals(form.get("platfromId"))) {
            String token = form.getOrDefault("token", "");
            if (token.isEmpty()) return result(552, "authorization expired", null);
            a = byToken.get(token);
            if (a == null) {
                a = newAccount(null, null);
                a.userName = "fb" + a.userId;
                accounts.put(a.userName, a);
                tie(a, token);
            }
        } else {
            a = accounts.get(form.getOrDefault("userName", ""));
            if (a == null) return result(404, "account not found", null);
            if (a.passWord == null || !a.passWord.equals(form.getOrDefault("passWord", ""))) {
                return result(401, "wrong password", null);
            }
        }
        return loginResult(a);
    }

    private JsonObject bind(Map<String, String> form) {
        Account a = byId.get(form.get("userId"));
        if (a == null) return result(404, "account not found", null);
        String token = form.getOrDefault("token", "");
        if (token.isEmpty()) return result(400, "token missing", null);
        tie(a, token);
        return loginResult(a);
    }

    private JsonObject verifyPurchase(Map<String, String> form) {
        try {
            String data = form.getOrDefault("signatureData", "");
            byte[] sig = Base64.getDecoder().decode(form.getOrDefault("signature", ""));
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(BillingKeys.PUBLIC_KEY)));
            Signature v = Signature.getInstance("SHA1withRSA");
            v.initVerify(key);
            v.update(data.getBytes(StandardCharsets.UTF_8));
            if (sig.length > 0 && v.verify(sig)) {
                JsonObject purchase = JsonParser.parseString(data).getAsJsonObject();
                JsonElement payload = purchase.get("developerPayload");
                paidOrders.add(payload == null || payload.isJsonNull() ? "" : payload.getAsString());
                return ok("ok");
            }
        } catch (Exception e) {
            // falls through to the refusal
        }
        return result(400, "signature verification failed", null);
    }

    // ---- helpers ----

    // Registering puts an account in this way; tests put theirs in the same way.
    public synchronized Account newAccount(String name, String pass) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.userName = name;
        a.passWord = pass;
        byId.put(a.userId, a);
        if (name != null) accounts.put(name, a);
        return a;
    }

    private void tie(Account a, String token) {
        if (!a.token.isEmpty()) byToken.remove(a.token);
        Account old = byToken.put(token, a);
        if (old != null && old != a) {
            old.token = "";
            old.isBind = 1;
            old.thirdName = "";
        }
        a.token = token;
        a.isBind = 3;
        a.thirdName = "Facebook user";
    }

    private JsonObject loginResult(Account a) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", a.userId);
        c.addProperty("userName", a.userName);
        c.addProperty("sid", randomString(32));
        c.addProperty("isBind", a.isBind);
        c.addProperty("thirdName", a.thirdName);
        c.addProperty("floatModel", 1);
        return result(200, "login success", c);
    }

    private String randomString(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }
}
