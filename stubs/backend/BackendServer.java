/*
 * Stand-in for the game's backend server: the test API that the SDK calls under the manifest's
 * com.wa.sdk.HTTP_BASE_URL (http://127.0.0.1:18661/api_test), kept in memory (lost on exit).
 * JDK only (com.sun.net.httpserver); Json.java next to it is its tiny JSON helper.
 *
 * Usage: java -cp <classes> backend.BackendServer [port]   (default 18661; serves until killed)
 * In-process: HttpServer s = BackendServer.start(port); ... s.stop(0);
 *
 * POST /api_test/v1/init_usdk.do, form-encoded (TestApiRequests.initUsdk): checks osign, finds or
 *   creates the account for appId+clientId, answers at top level (LoginDialog reads it there)
 *   {"code":200,"msg":"success","userId":..,"token":..,"apply_delete_status":0,"isNew":..}.
 * POST /api_test/commit.do, JSON body with "apiSelect" 1/4/5/6/7/8: answers
 *   {"code":200,"msg":"success","data":"<game server reply as JSON text>"}; that reply always has
 *   int "code" (0 = done) and String "msg", plus int "deliverStatus" (1, 6) or "serverList" (4).
 * Request errors come back as HTTP 200 with "code" != 200 and "msg", since the client turns any
 * HTTP error but 404 into a network error: 400 missing/bad parameter, 401 wrong osign,
 * 403 unknown appId, 404 unknown user. Unknown paths get HTTP 404 with a JSON error body.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

public final class BackendServer {
    static final String BASE = "/api_test";
    /** appId -> appKey; the key only goes into the osign digest and is never sent. */
    static final Map<String, String> APP_KEYS = Map.of("calnefen-test-app", "calnefen-test-app-key");
    /** Gift catalog: gameProductId, waProductId (SDK product id), name, purchase limit per role (0 = none). */
    static final String[][] GIFTS = {{"gift_daily", "waProductId_1", "Daily gift pack", "1"},
            {"gift_weekly", "waProductId_2", "Weekly gift pack", "1"}, {"gift_diamonds", "waProductId_3", "100 diamonds", "0"}};

    static final class Account {
        final String userId, appId;
        final Map<String, Set<String>> roles = new TreeMap<>();               // serverId -> gameUserIds
        final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // paid orders by orderId
        final Set<String> transactions = new HashSet<>();                     // "5:<id>", "6:<id>" done
        final Map<String, Integer> counts = new HashMap<>();                  // role + gift -> count
        Account(String userId, String appId) { this.userId = userId; this.appId = appId; }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private final Map<String, Account> byClient = new HashMap<>(), byUserId = new HashMap<>();
    private long nextUserId = 10000001, nextOrder = 1;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new BackendServer()::handle);
        server.createContext(WaServer.BASE, new WaServer()::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18661);
        System.out.println("BackendServer listening on http://127.0.0.1:" + server.getAddress().getPort() + BASE);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean init = path.equals(BASE + "/v1/init_usdk.do"), commit = path.equals(BASE + "/commit.do");
        int status = !init && !commit ? 404 : !"POST".equals(ex.getRequestMethod()) ? 405 : 200;
        Map<String, Object> reply;
        try {
            if (status == 404) reply = map("code", 404, "msg", "not found: " + path);
            else if (status == 405) reply = map("code", 405, "msg", "method not allowed: " + ex.getRequestMethod());
            else reply = init ? initUsdk(parseForm(body)) : commit(body);
        } catch (Fail f) {
            reply = map("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = map("code", 500, "msg", "server error: " + e);
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Map<String, Object> initUsdk(Map<String, String> p) {
        for (String k : List.of("appId", "clientId", "os", "sdkVer", "bindType", "sdkType", "runPlatform", "gamePlatform", "platform", "osign"))
            need(p, k);
        String appId = p.get("appId"), clientId = p.get("clientId"), appKey = APP_KEYS.get(appId);
        if (appKey == null) throw new Fail(403, "unknown appId: " + appId);
        if (!p.get("bindType").matches("-?\\d{1,9}")) throw new Fail(400, "bad parameter: bindType");
        for (String k : List.of("os", "sdkType", "runPlatform", "gamePlatform"))
            if (!"android".equals(p.get(k))) throw new Fail(400, "bad parameter: " + k + " must be android");
        if (!"GUEST_USDK".equals(p.get("platform"))) throw new Fail(400, "bad parameter: platform must be GUEST_USDK");
        // Same digest as TestApiRequests.initUsdk: appId appKey bindType sdkVer android clientId android android GUEST_USDK
        String expect = md5(appId + appKey + p.get("bindType") + p.get("sdkVer") + p.get("os") + clientId
                + p.get("runPlatform") + p.get("gamePlatform") + p.get("platform"));
        if (!expect.equals(p.get("osign"))) throw new Fail(401, "bad osign");
        Account a = byClient.get(appId + '\n' + clientId);
        boolean isNew = a == null;
        if (isNew) {
            byClient.put(appId + '\n' + clientId, a = new Account(String.valueOf(nextUserId++), appId));
            byUserId.put(a.userId, a);
        }
        String token = UUID.randomUUID().toString().replace("-", ""); // a fresh token per login
        return map("code", 200, "msg", "success", "userId", a.userId, "token", token, "apply_delete_status", 0, "isNew", isNew);
    }

    private Map<String, Object> commit(String body) {
        Map<String, String> p;
        try { p = Json.parseFlatObject(body); } catch (RuntimeException e) { throw new Fail(400, "bad JSON body: " + e.getMessage()); }
        String api = need(p, "apiSelect"), appId = need(p, "appId"), userId = need(p, "userId");
        if (!APP_KEYS.containsKey(appId)) throw new Fail(403, "unknown appId: " + appId);
        if (p.get("sdkAppId") != null && !appId.equals(p.get("sdkAppId"))) throw new Fail(400, "bad parameter: sdkAppId differs from appId");
        if (!List.of("1", "4", "5", "6", "7", "8").contains(api)) throw new Fail(400, "bad parameter: unknown apiSelect " + api);
        Account a = byUserId.get(userId);
        if (a == null || !a.appId.equals(appId)) throw new Fail(404, "unknown user: " + userId);
        String serverId = null, gameUserId = null, role = null;
        if (!"4".equals(api)) { // all but 4 name the role; UWRoleInfo's defaults mean setRoleInfo was never called
            serverId = need(p, "serverId");
            gameUserId = need(p, "gameUserId");
            if ("_unknown".equals(serverId) || "-1".equals(gameUserId)) throw new Fail(400, "bad parameter: serverId/gameUserId not set (setRoleInfo first)");
            a.roles.computeIfAbsent(serverId, k -> new TreeSet<>()).add(gameUserId);
            role = serverId + '|' + gameUserId + '|';
        }
        Map<String, Object> cp;
        switch (api) {
            case "1": { // pay notify: payChannel TEST (PayTestDialog) or WINGA (recharge center)
                String orderId = need(p, "orderId"), amount = need(p, "defaultAmount"), channel = need(p, "payChannel"), status = need(p, "orderStatus");
                need(p, "productId");
                if (!amount.matches("\\d+(\\.\\d+)?") || new BigDecimal(amount).signum() <= 0) throw new Fail(400, "bad parameter: defaultAmount");
                if (!need(p, "defaultCurrency").matches("[A-Za-z]{3}")) throw new Fail(400, "bad parameter: defaultCurrency");
                if (!List.of("TEST", "WINGA").contains(channel)) throw new Fail(400, "bad parameter: payChannel");
                if (a.orders.containsKey(orderId)) cp = map("code", 0, "msg", "order already delivered", "deliverStatus", 2, "orderId", orderId);
                else if (!"1".equals(status)) cp = map("code", 0, "msg", "orderStatus " + status + " is not paid, nothing delivered", "deliverStatus", 0, "orderId", orderId);
                else {
                    Map<String, String> order = new LinkedHashMap<>(p);
                    order.keySet().removeAll(List.of("apiSelect", "sdkAppId", "clientId", "appId", "userId"));
                    a.orders.put(orderId, order);
                    cp = map("code", 0, "msg", "delivered", "deliverStatus", 1);
                    cp.putAll(order);
                }
                break;
            }
            case "4": { // the roles this user named in earlier requests, grouped by server
                List<Object> servers = new ArrayList<>();
                a.roles.forEach((sid, ids) -> {
                    List<Object> roleList = new ArrayList<>();
                    for (String id : ids) roleList.add(map("gameUserId", id));
                    servers.add(map("serverId", sid, "roleList", roleList));
                });
                cp = map("code", 0, "msg", servers.isEmpty() ? "no roles known for this user" : "success", "serverList", servers);
                break;
            }
            case "5": { // gift notify
                String giftId = need(p, "giftId"), tx = need(p, "transactionId");
                boolean dup = !a.transactions.add("5:" + tx);
                int n = dup ? a.counts.getOrDefault(role + giftId, 0) : a.counts.merge(role + giftId, 1, Integer::sum);
                cp = map("code", 0, "msg", dup ? "transaction already processed" : "gift delivered", "giftId", giftId, "transactionId", tx, "deliveredCount", n);
                break;
            }
            case "6": { // AdMob reward notify
                String tx = need(p, "transactionId"), amount = need(p, "rewardAmount"), item = need(p, "rewardItem");
                need(p, "adName");
                if (!amount.matches("\\d{1,9}") || Integer.parseInt(amount) <= 0) throw new Fail(400, "bad parameter: rewardAmount");
                boolean dup = !a.transactions.add("6:" + tx);
                cp = map("code", 0, "msg", dup ? "reward already delivered" : "reward delivered", "deliverStatus", dup ? 2 : 1,
                        "transactionId", tx, "rewardItem", item, "rewardAmount", Integer.parseInt(amount));
                break;
            }
            case "7": { // purchasable gifts for this role: the catalog minus what reached its limit
                List<Object> list = new ArrayList<>();
                for (String[] g : GIFTS) {
                    int bought = a.counts.getOrDefault(role + g[0], 0), limit = Integer.parseInt(g[3]);
                    if (limit == 0 || bought < limit) list.add(map("gameProductId", g[0], "waProductId", g[1], "name", g[2], "limit", limit, "bought", bought));
                }
                cp = map("code", 0, "msg", "success", "giftList", list);
                break;
            }
            default: { // "8": create a gift order; game-side refusals are reply codes 1-3
                String wa = need(p, "waProductId"), game = need(p, "gameProductId");
                String[] g = Arrays.stream(GIFTS).filter(x -> x[0].equals(game)).findFirst().orElse(null);
                if (g == null) cp = map("code", 1, "msg", "unknown gameProductId: " + game);
                else if (!g[1].equals(wa)) cp = map("code", 2, "msg", "waProductId " + wa + " does not match " + game + " (expects " + g[1] + ")");
                else if (!g[3].equals("0") && a.counts.getOrDefault(role + game, 0) >= Integer.parseInt(g[3])) cp = map("code", 3, "msg", "purchase limit reached for " + game);
                else {
                    a.counts.merge(role + game, 1, Integer::sum);
                    cp = map("code", 0, "msg", "order created", "orderId", String.format("GO%08d", nextOrder++),
                            "waProductId", wa, "gameProductId", game, "serverId", serverId, "gameUserId", gameUserId);
                }
            }
        }
        return map("code", 200, "msg", "success", "data", Json.write(cp));
    }

    static String need(Map<String, String> p, String k) {
        String v = p.get(k); // the form encoding sends a null value as the text "null"
        if (v == null || v.isEmpty() || v.equals("null")) throw new Fail(400, "missing parameter: " + k);
        return v;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
