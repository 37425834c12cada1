/*
 * Stand-in for the WA SDK's game server (assets/wa_sdk_settings.json's base_url,
 * http://127.0.0.1:18661/wa), part of the backend stand-in: BackendServer.start serves it beside
 * the test API. Kept in memory. Requests are form-encoded POSTs signed with "osign" as the client
 * signs them; answers are JSON with int "code" (200 = done) and "msg". Each area's paths are in
 * its own class (Wa*.java beside this one), registered in the constructor through route().
 *
 * POST /wa/v6/config/client.do (WASdkOnlineParameter): the app's online parameters, from the
 *   app's configuration kept here, for a correctly signed request of a known app.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class WaServer {
    static final String BASE = "/wa";

    /** appId -> the online parameters the server keeps for it */
    final Map<String, Map<String, Object>> configs = new HashMap<>();
    /** path under BASE -> handler of the request's parameters */
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();

    WaServer() {
        route("/v6/config/client.do", this::clientConfig);
        WaAccounts.register(this);
        WaRealName.register(this);
        WaAccountCenter.register(this);
        WaPay.register(this);
        WaPassCoins.register(this);
        WaSocial.register(this);
        WaTrack.register(this);
        WaAds.register(this);
        WaCommon.register(this);
    }

    void route(String path, Function<Map<String, String>, Map<String, Object>> handler) {
        routes.put(path, handler);
    }

    Map<String, Object> config(String appId) {
        return configs.computeIfAbsent(appId, id -> BackendServer.map(
                "privacyUrl", "http://127.0.0.1:18661/wa/privacy.html",
                "privacyUpdateTime", "2026-08-01",
                "userPolicyUrl", "http://127.0.0.1:18661/wa/terms.html",
                "openUrl", "http://127.0.0.1:18661/wa/open.html",
                "reorderLimitTime", 3, "paymentReportTime", 15, "heartbeatIntervalTime", 90,
                "enableNewAccount", 1, "enableChangeAccount", 1, "enableBindAccount", 1, "enableUnbindAccount", 1,
                "isOpenAccountDelete", 1, "accountDeleteBufferDays", 15, "isOpenGameReview", 1,
                "isOpenKefu", 1, "isOpenKefuV2", 1, "kefuEntranceId", "E001", "kefuGameReviewEntranceId", "E002",
                "aiHelpAppIdAndroid", "calnefen_platform", "aiHelpDomain", "calnefen.aihelp.local",
                "isOpenCoins", 1, "coinsValueDesc", "1 coin = 0.01 USD", "coinsLargePaymentThreshold", "99.99",
                "passStatus", 1, "passGiftUiStatus", 1, "passGuideMode", 1, "passPageGoto", "pass", "autoGuestLogin", 1, "userCenterStatusV2", 1,
                "loginWays", List.of("GUEST", "WINGA", "GOOGLE", "FACEBOOK")));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.isEmpty() && ex.getRequestURI().getRawQuery() != null) body = ex.getRequestURI().getRawQuery(); // do_pay.do
        // a JSON body (the track events) reaches its handler whole, as "json"
        Map<String, String> p = body.startsWith("{") ? Map.of("json", body) : BackendServer.parseForm(body);
        int status = 200;
        Map<String, Object> reply;
        try {
            synchronized (this) {
                Function<Map<String, String>, Map<String, Object>> handler = routes.get(path);
                if (handler != null) {
                    reply = handler.apply(p);
                } else {
                    status = 404;
                    reply = BackendServer.map("code", 404, "msg", "not found: " + BASE + path);
                }
            }
        } catch (BackendServer.Fail f) {
            reply = BackendServer.map("code", f.code, "msg", f.getMessage());
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Checks that a known app signed the request: md5 of appId, its key, then the given fields. */
    static void checkSign(Map<String, String> p, String... fields) {
        String appId = BackendServer.need(p, "appId"), appKey = BackendServer.APP_KEYS.get(appId);
        if (appKey == null) throw new BackendServer.Fail(403, "unknown appId: " + appId);
        StringBuilder signed = new StringBuilder(appId).append(appKey);
        for (String field : fields) {
            signed.append(p.getOrDefault(field, ""));
        }
        if (!BackendServer.md5(signed.toString()).equals(p.get("osign"))) throw new BackendServer.Fail(401, "bad osign");
    }

    private Map<String, Object> clientConfig(Map<String, String> p) {
        BackendServer.need(p, "clientId");
        checkSign(p, "clientId", "os", "sdkVer", "sdkType", "runPlatform", "cpsChannel");
        Map<String, Object> reply = new LinkedHashMap<>(BackendServer.map("code", 200, "msg", "success"));
        reply.putAll(config(p.get("appId")));
        return reply;
    }
}
