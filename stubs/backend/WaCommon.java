/*
 * The WA server stand-in's paths for the floating web page and purchase log upload (see
 * WaServer), and the app's online parameters they rest on: the floating page is switched on, with
 * its page here, opening by itself when a player finishes the tutorial; purchase logs are uploaded.
 *
 * POST /wa/v3/floating_page_switch.do (FloatingWebManager.show), HttpTask-signed with userId:
 *   "switch" 1 when the app's floating page is on, "icon1" the entry icon ("" = the SDK's own).
 * POST /wa/v1/create_sign.do (FloatingWebManager.createSign), HttpTask-signed with type, text:
 *   "textSign", the server's signature of the text (md5 of the text and the app's key).
 * POST /wa/v1/client_purchase_log.do (PurchaseLogger.reportPurchaseLog): keeps the log text
 *   ("logInfo") under the app and its user (none before login: 400, and the client keeps the log
 *   in a file for later); osign = md5(sdkVer os clientId appId appKey userId timestamp logInfo).
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WaCommon {

    /** appId/userId -> purchase log texts uploaded */
    static final Map<String, List<String>> PURCHASE_LOGS = new HashMap<>();

    static void register(WaServer server) {
        for (String appId : BackendServer.APP_KEYS.keySet()) {
            server.config(appId).putAll(BackendServer.map("floatingPageSwitch", 1, "floatingPageControl", 1,
                    "floatingPageAutoOpen", 2, "floatingPageUrl", "http://127.0.0.1:18661/wa/floating.html",
                    "platformGameId", "calnefen", "uploadPurchaseLog", 1));
        }
        server.route("/v3/floating_page_switch.do", p -> {
            BackendServer.need(p, "userId");
            httpTaskSign(p, "userId");
            Object on = server.config(p.get("appId")).get("floatingPageSwitch");
            return BackendServer.map("code", 200, "msg", "success", "switch", on.equals(0) ? 0 : 1, "icon1", "");
        });
        server.route("/v1/create_sign.do", p -> {
            String text = BackendServer.need(p, "text");
            httpTaskSign(p, "type", "text");
            return BackendServer.map("code", 200, "msg", "success",
                    "textSign", BackendServer.md5(text + BackendServer.APP_KEYS.get(p.get("appId"))));
        });
        server.route("/v1/client_purchase_log.do", p -> {
            String appId = BackendServer.need(p, "appId"), appKey = BackendServer.APP_KEYS.get(appId), user = BackendServer.need(p, "userId");
            if (appKey == null) throw new BackendServer.Fail(403, "unknown appId: " + appId);
            String signed = p.get("sdkVer") + p.get("os") + p.get("clientId") + appId + appKey + p.get("userId")
                    + p.get("timestamp") + p.get("logInfo");
            if (!BackendServer.md5(signed).equals(p.get("osign"))) throw new BackendServer.Fail(401, "bad osign");
            PURCHASE_LOGS.computeIfAbsent(appId + "/" + user, k -> new ArrayList<>())
                    .add(BackendServer.need(p, "logInfo"));
            return BackendServer.map("code", 200, "msg", "success");
        });
    }

    /** HttpTask's signature: the base fields in its order, then the request's own fields. */
    private static void httpTaskSign(Map<String, String> p, String... fields) {
        String[] all = new String[6 + fields.length];
        System.arraycopy(new String[]{"sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId"}, 0, all, 0, 6);
        System.arraycopy(fields, 0, all, 6, fields.length);
        WaServer.checkSign(p, all);
    }
}
