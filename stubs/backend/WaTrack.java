package backend;

import java.util.ArrayList;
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
 *   ghw_user_create queues an ROI event (ROI_ROLE_CREATED) for its user.
 * POST /wa/v2/event/install/first_launch.do (CampaignReportTask): an install campaign report,
 *   signed over its fields with the appKey in place; kept per client and deeplinkType.
 * POST /wa/v1/event/send/wait_send_event.do (RoiEventSender): the user's ROI events not yet sent,
 *   as "data" [{eventRecordId, eventName, eventParams}]; the app's online parameters say
 *   isOpenEventSend 1, without which the client never asks.
 * POST /wa/v1/event/send/send_event_callback.do: eventRecordId and status, comma-separated lists
 *   of the same length; a status "1" marks its record sent.
 * POST /wa/v1/crash_report.do (CrashReportRunnable): a crash, signed with appId, appKey, clientId,
 *   sdkVer and ots.
 */
final class WaTrack {
    static final String ROI_ROLE_CREATED = "ghw_self_roi_role_created";
    /** the stand-in last registered, for tests to read what it received */
    static WaTrack last;

    /** events as received: the event's fields, its "context" object as a map under "context" */
    final List<Map<String, Object>> events = new ArrayList<>();
    private final Set<String> received = new HashSet<>(); // deviceId|sdkTime|eventOrder|event
    final Map<String, Map<String, String>> installs = new LinkedHashMap<>(); // appId|clientId|deeplinkType
    final List<Map<String, String>> crashes = new ArrayList<>();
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
        String userId = e.getOrDefault("userId", ""), role = userId + "|" + e.get("serverId") + "|" + e.get("gameUserId");
        if (name.equals("ghw_user_create") && !userId.isEmpty() && roi.values().stream().noneMatch(r -> r.get("role").equals(role))) {
            String id = String.valueOf(roi.size() + 1);
            roi.put(id, BackendServer.map("eventRecordId", Long.parseLong(id), "eventName", ROI_ROLE_CREATED,
                    "eventParams", BackendServer.map(), "userId", userId, "role", role, "sent", false));
        }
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
        return BackendServer.map("code", 200, "msg", isNew ? "success" : "install already reported");
    }

    private Map<String, Object> waiting(Map<String, String> p) {
        String userId = BackendServer.need(p, "userId");
        WaServer.checkSign(p, "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId", "userId");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> r : roi.values()) {
            if (r.get("userId").equals(userId) && !(boolean) r.get("sent")) {
                data.add(BackendServer.map("eventRecordId", r.get("eventRecordId"), "eventName", r.get("eventName"), "eventParams", r.get("eventParams")));
            }
        }
        return BackendServer.map("code", 200, "msg", "success", "data", data);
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
        return BackendServer.map("code", 200, "msg", "success");
    }

    private Map<String, Object> crash(Map<String, String> p) {
        BackendServer.need(p, "clientId");
        BackendServer.need(p, "exception");
        WaServer.checkSign(p, "clientId", "sdkVer", "ots");
        crashes.add(p);
        return BackendServer.map("code", 200, "msg", "success");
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
