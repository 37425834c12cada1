package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The WA server stand-in's paths for events, install campaign, crash and ROI reports (see WaServer).
 *
 * POST /wa/track/v3.do, a JSON event (the manifest's com.wa.sdk.track.BASE_URL + "/v3.do", Event.post):
 *   kept once (a resent copy is the same event); ghw_user_create and ghw_user_info_update carry the
 *   context's osign, md5 of appId, appKey, userId, serverId and deviceId. A role's first
 *   ghw_user_create queues an ROI event (ROI_ROLE_CREATED) for its user; so does each paid order of
 *   the user (WaPay, ROI_PURCHASE with the product's price and currencyType).
 * POST /wa/v2/event/install/first_launch.do (CampaignReportTask): an install campaign report,
 *   signed over its fields with the appKey in place; kept per client and deeplinkType.
 * POST /wa/v1/event/send/wait_send_event.do (RoiEventSender): the user's ROI events not yet sent,
 *   as "data" [{eventRecordId, eventName, eventParams}]; the app's online parameters say
 *   isOpenEventSend 1, without which the client never asks.
 * POST /wa/v1/event/send/send_event_callback.do: eventRecordId and status, comma-separated lists
 *   of the same length; a status "1" marks its record sent.
 * POST /wa/v1/crash_report.do (CrashReportRunnable): a crash, signed with appId, appKey, clientId,
 *   sdkVer and ots.
 * POST /wa/v3/ad_track.do (UserAuthManager.reportAdTrack): a logged-in user's click on another app's
 *   ad in the floating page (channelId and targetAppId needed); 4014 for a stale token.
 */
final class WaTrack {
    static final String ROI_ROLE_CREATED = "ghw_self_roi_role_created", ROI_PURCHASE = "ghw_self_roi_purchase";
    /** the stand-in last registered, for tests to read what it received */
    static WaTrack last;

    /** events as received: the event's fields, its "context" object as a map under "context" */
    final List<Map<String, Object>> events = new ArrayList<>();
    private final Set<String> received = new HashSet<>(); // deviceId|sdkTime|eventOrder|event
    final Map<String, Map<String, String>> installs = new LinkedHashMap<>(); // appId|clientId|deeplinkType
    final List<Map<String, String>> crashes = new ArrayList<>(), adTracks = new ArrayList<>();
    /** ROI events by eventRecordId, each with its userId and whether the client reported it sent */
    final Map<String, Map<String, Object>> roi = new LinkedHashMap<>();

    static void register(WaServer server) {
        WaTrack track = last = new WaTrack();
        for (String appId : BackendServer.APP_KEYS.keySet()) {
            server.config(appId).put("isOpenEventSend", 1);
        }
        server.route("/track/v3.do", track::event);
        server.route("/v2/event/install/first_launch.do", track::install);
        server.route("/v1/event/send/wait_send_event.do", track::waiting);
        server.route("/v1/event/send/send_event_callback.do", track::sent);
        server.route("/v1/crash_report.do", track::crash);
        server.route("/v3/ad_track.do", p -> track.adTrack(WaAccounts.of(server), p));
    }

    private Map<String, Object> event(Map<String, String> p) {
        String json = BackendServer.need(p, "json");
        Map<String, String> e;
        try {
            e = parse(json);
        } catch (RuntimeException bad) {
            throw new BackendServer.Fail(400, "bad JSON body: " + bad.getMessage());
        }
        String appId = BackendServer.need(e, "appId"), name = BackendServer.need(e, "event");
        String appKey = BackendServer.APP_KEYS.get(appId);
        if (appKey == null) throw new BackendServer.Fail(403, "unknown appId: " + appId);
        Map<String, String> context = parse(e.getOrDefault("context", "{}"));
        if (name.equals("ghw_user_create") || name.equals("ghw_user_info_update")) {
            String sign = appId + appKey + e.get("userId") + e.get("serverId") + e.get("deviceId");
            if (!BackendServer.md5(sign).equals(context.get("osign"))) throw new BackendServer.Fail(401, "bad osign");
        }
        if (!received.add(e.get("deviceId") + "|" + e.get("sdkTime") + "|" + e.get("eventOrder") + "|" + name)) {
            return BackendServer.map("code", 200, "msg", "event already received");
        }
        Map<String, Object> kept = new LinkedHashMap<>(e);
        kept.put("context", context);
        events.add(kept);
        say("event " + name + " userId=" + e.get("userId") + " serverId=" + e.get("serverId") + " gameUserId=" + e.get("gameUserId") + " " + context);
        String userId = e.getOrDefault("userId", ""), role = userId + "|" + e.get("serverId") + "|" + e.get("gameUserId");
        if (name.equals("ghw_user_create") && !userId.isEmpty()) queue(role, userId, ROI_ROLE_CREATED, BackendServer.map());
        return BackendServer.map("code", 200, "msg", "success");
    }

    private Map<String, Object> install(Map<String, String> p) {
        String appId = BackendServer.need(p, "appId"), appKey = BackendServer.APP_KEYS.get(appId);
        if (appKey == null) throw new BackendServer.Fail(403, "unknown appId: " + appId);
        StringBuilder sign = new StringBuilder();
        for (String k : List.of("sdkId", "sdkVer", "sdkType", "os", "osVersion", "runPlatform", "systemVersion", "clientId",
                "appId", "appKey", "appVersion", "deeplinkType", "deeplink", "language", "carrier", "wifi", "imei", "mac",
                "idfa", "idfv", "adsId", "androidId", "deviceName", "deviceType", "model", "cpsChannel", "extInfo")) {
            sign.append(k.equals("appKey") ? appKey : p.getOrDefault(k, ""));
        }
        if (!BackendServer.md5(sign.toString()).equals(p.get("osign"))) throw new BackendServer.Fail(401, "bad osign");
        String key = appId + "|" + BackendServer.need(p, "clientId") + "|" + BackendServer.need(p, "deeplinkType");
        boolean isNew = installs.putIfAbsent(key, p) == null;
        say("install " + key + " deeplink=" + p.get("deeplink") + (isNew ? "" : " (already reported)"));
        return BackendServer.map("code", 200, "msg", isNew ? "success" : "install already reported");
    }

    private Map<String, Object> waiting(Map<String, String> p) {
        String userId = BackendServer.need(p, "userId");
        WaServer.checkSign(p, "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId", "userId");
        for (WaPay.Order order : new ArrayList<>(WaPay.ORDERS.values())) { // a paid order: an ROI purchase with its price
            if (order.userId.equals(userId) && order.paidAt > 0) {
                String[] product = Arrays.stream(WaPay.PRODUCTS).filter(x -> x[0].equals(order.productId)).findFirst().get();
                queue(order.orderId, userId, ROI_PURCHASE, BackendServer.map("price", Long.parseLong(product[2]) / 1e6, "currencyType", "USD"));
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> r : roi.values()) {
            if (r.get("userId").equals(userId) && !(boolean) r.get("sent")) {
                data.add(BackendServer.map("eventRecordId", r.get("eventRecordId"), "eventName", r.get("eventName"), "eventParams", r.get("eventParams")));
            }
        }
        say("ROI events waiting for user " + userId + ": " + data);
        return BackendServer.map("code", 200, "msg", "success", "data", data);
    }

    /** An ROI event for the user, once for its key (a role, an order). */
    private void queue(String key, String userId, String name, Map<String, Object> params) {
        if (roi.values().stream().noneMatch(r -> r.get("key").equals(key))) {
            String id = String.valueOf(roi.size() + 1);
            roi.put(id, BackendServer.map("eventRecordId", Long.parseLong(id), "eventName", name,
                    "eventParams", params, "userId", userId, "key", key, "sent", false));
        }
    }

    private Map<String, Object> sent(Map<String, String> p) {
        String[] ids = BackendServer.need(p, "eventRecordId").split(","), flags = BackendServer.need(p, "status").split(",");
        WaServer.checkSign(p, "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "eventRecordId", "status");
        if (ids.length != flags.length) throw new BackendServer.Fail(400, "bad parameter: eventRecordId and status differ in length");
        for (int i = 0; i < ids.length; i++) {
            if (!roi.containsKey(ids[i])) throw new BackendServer.Fail(404, "unknown eventRecordId: " + ids[i]);
        }
        for (int i = 0; i < ids.length; i++) {
            roi.get(ids[i]).put("sent", "1".equals(flags[i]));
        }
        say("ROI events acknowledged: eventRecordId=" + p.get("eventRecordId") + " status=" + p.get("status"));
        return BackendServer.map("code", 200, "msg", "success");
    }

    private Map<String, Object> crash(Map<String, String> p) {
        BackendServer.need(p, "clientId");
        BackendServer.need(p, "exception");
        WaServer.checkSign(p, "clientId", "sdkVer", "ots");
        crashes.add(p);
        say("crash report from " + p.get("clientId") + ": " + p.get("exception").lines().findFirst().orElse(""));
        return BackendServer.map("code", 200, "msg", "success");
    }

    private Map<String, Object> adTrack(WaAccounts accounts, Map<String, String> p) {
        WaServer.checkSign(p, "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId", "ghwToken", "userId",
                "adType", "targetAppId", "channelId", "campaignId", "adsetId", "siteId", "sdkAdId", "extInfo");
        accounts.session(p);
        BackendServer.need(p, "channelId");
        BackendServer.need(p, "targetAppId");
        adTracks.add(p);
        say("ad track from user " + p.get("userId") + ": channelId=" + p.get("channelId") + " campaignId=" + p.get("campaignId")
                + " targetAppId=" + p.get("targetAppId") + " sdkAdId=" + p.get("sdkAdId") + " extInfo=" + p.get("extInfo"));
        return BackendServer.map("code", 200, "msg", "success");
    }

    /** What the stand-in received, in the start's output beside the app's log. */
    private static void say(String text) {
        System.out.println("[wa-server] track: " + text);
    }

    /** Json.parseFlatObject for an object whose values may be objects: each comes back as its JSON text. */
    static Map<String, String> parse(String s) {
        StringBuilder flat = new StringBuilder();
        List<String> objects = new ArrayList<>();
        int depth = 0, from = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') { // a whole string, copied unless inside an inner object
                int end = i + 1;
                while (s.charAt(end) != '"') end += s.charAt(end) == '\\' ? 2 : 1;
                if (depth < 2) flat.append(s, i, end + 1);
                i = end;
                continue;
            }
            if (c == '{' && ++depth == 2) from = i;
            if (depth < 2) flat.append(c);
            if (c == '}' && --depth == 1) {
                objects.add(s.substring(from, i + 1));
                flat.append("\"\\u0000").append(objects.size() - 1).append('"');
            }
        }
        Map<String, String> m = Json.parseFlatObject(flat.toString());
        m.replaceAll((k, v) -> v != null && v.startsWith("\0") ? objects.get(Integer.parseInt(v.substring(1))) : v);
        return m;
    }
}
