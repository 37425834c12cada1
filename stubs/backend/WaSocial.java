/*
 * The WA server stand-in's invite paths (see WaServer), kept in memory. Each request is
 * HttpTask-signed: md5(appId appKey sdkVer sdkType os runPlatform gamePlatform clientId, then the
 * request's own fields in the client's order). The app's online parameter "oneLinkTemplateId"
 * switches invites on in the client (WASdkCore.initialize).
 *
 * POST /wa/v3/invite_config.do (InviteManager.fetchInviteConfig): the invite's title, subtitle,
 *   share text (buttonText), linkUrl, channel, campaign, reportTiming and inviteActiveText, from
 *   the app's online parameters ("invite").
 * POST /wa/v3/create_invite.do (InviteManager.createInvite): records the link (gameUrl) of the
 *   inviter userId + serverId + gameUserId.
 * POST /wa/v3/invite_reward.do (InviteManager.saveInviteReward): the invitee userId + serverId +
 *   gameUserId came through the link of inviteUserId + inviteServerId + inviteGameUserId: 400 when
 *   that inviter made no link, or is the invitee; an invitee counts once ("rewarded" 0 after).
 * POST /wa/v3/invited_count.do (InviteManager.queryInvitedCount): "invitedCount", the invitees
 *   counted for userId + serverId + gameUserId.
 * POST /wa/v2/create_invite.do (InviteRewardTask, a platform's invite record): the role userId +
 *   serverId + gameUserId records the platform user ids inviteeIds (comma-separated) under requestId;
 *   an id that another role invited earlier is this role's own install: it joins that inviter as
 *   its invitee ("rewarded" 1, once); the other ids are kept as invited by this role.
 * POST /wa/v2/invite_reward.do (InviteEventRewardTask): the invitee role inviteeUserId +
 *   inviteeServerId + inviteeGameUserId reached eventName: 400 unless it joined an inviter on that
 *   platform; each event rewards once ("rewarded" 1, then 0).
 */
package backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class WaSocial {

    static void register(WaServer server) {
        for (String appId : BackendServer.APP_KEYS.keySet()) {
            server.config(appId).putAll(BackendServer.map("oneLinkTemplateId", "cf01", "invite", BackendServer.map(
                    "title", "Join me in CalneFen", "subtitle", "A new world awaits", "buttonText", "Play with me: ",
                    "linkUrl", "http://127.0.0.1:18661/wa/invite.html", "channel", "user_invite", "campaign", "invite_friends",
                    "reportTiming", "ghw_self_tutorial_completed", "inviteActiveText", "Your friend invited you")));
        }
        /* appId/userId/serverId/gameUserId of an inviter -> its link; -> the invitees counted */
        Map<String, String> links = new HashMap<>();
        Map<String, Set<String>> invitees = new HashMap<>();
        server.route("/v3/invite_config.do", p -> {
            sign(p);
            Map<String, Object> reply = BackendServer.map("code", 200, "msg", "success");
            reply.putAll((Map<String, Object>) server.config(p.get("appId")).get("invite"));
            return reply;
        });
        server.route("/v3/create_invite.do", p -> {
            sign(p, "userId", "serverId", "gameUserId", "gameUrl");
            links.put(role(p, ""), BackendServer.need(p, "gameUrl"));
            return BackendServer.map("code", 200, "msg", "success");
        });
        server.route("/v3/invite_reward.do", p -> {
            sign(p, "userId", "serverId", "gameUserId", "inviteUserId", "inviteServerId", "inviteGameUserId", "inviteClientId", "inviteAppId");
            String inviter = role(p, "invite"), invitee = role(p, "");
            if (!links.containsKey(inviter)) throw new BackendServer.Fail(400, "no invite link of " + inviter);
            if (inviter.equals(invitee)) throw new BackendServer.Fail(400, "an inviter can't invite itself");
            boolean added = invitees.computeIfAbsent(inviter, k -> new LinkedHashSet<>()).add(invitee);
            return BackendServer.map("code", 200, "msg", "success", "rewarded", added ? 1 : 0);
        });
        /* appId/platform/platform user id -> the role that invited it; appId/platform/role -> its inviter */
        Map<String, String> invitedBy = new HashMap<>(), joined = new HashMap<>();
        Set<String> events = new HashSet<>();
        server.route("/v2/create_invite.do", p -> {
            WaServer.checkSign(p, "sdkVer", "clientId", "userId", "serverId", "gameUserId", "requestId", "inviteeIds", "platform");
            String role = role(p, ""), platform = p.get("appId") + "/" + BackendServer.need(p, "platform") + "/";
            BackendServer.need(p, "requestId");
            int rewarded = 0;
            for (String id : BackendServer.need(p, "inviteeIds").split(",")) {
                String inviter = invitedBy.get(platform + id);
                if (inviter != null && !inviter.equals(role)) {
                    rewarded = joined.putIfAbsent(platform + role, inviter) == null ? 1 : 0;
                } else if (inviter == null) {
                    invitedBy.put(platform + id, role);
                }
            }
            return BackendServer.map("code", 200, "msg", "success", "rewarded", rewarded);
        });
        server.route("/v2/invite_reward.do", p -> {
            WaServer.checkSign(p, "sdkVer", "clientId", "inviteeUserId", "inviteeServerId", "inviteeGameUserId", "eventName", "platform");
            String invitee = role(p, "invitee"), platform = p.get("appId") + "/" + BackendServer.need(p, "platform") + "/";
            if (!joined.containsKey(platform + invitee)) throw new BackendServer.Fail(400, invitee + " was not invited on " + p.get("platform"));
            boolean added = events.add(platform + invitee + "/" + BackendServer.need(p, "eventName"));
            return BackendServer.map("code", 200, "msg", "success", "rewarded", added ? 1 : 0);
        });
        server.route("/v3/invited_count.do", p -> {
            sign(p, "userId", "serverId", "gameUserId");
            return BackendServer.map("code", 200, "msg", "success", "invitedCount", invitees.getOrDefault(role(p, ""), Set.of()).size());
        });
    }

    /** appId/userId/serverId/gameUserId, each field under its prefix (none, "invite" or "invitee"). */
    private static String role(Map<String, String> p, String prefix) {
        StringBuilder key = new StringBuilder(p.get("appId"));
        for (String k : new String[]{"userId", "serverId", "gameUserId"}) {
            key.append('/').append(BackendServer.need(p, prefix.isEmpty() ? k : prefix + Character.toUpperCase(k.charAt(0)) + k.substring(1)));
        }
        return key.toString();
    }

    private static void sign(Map<String, String> p, String... fields) {
        String[] all = new String[6 + fields.length];
        System.arraycopy(new String[]{"sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId"}, 0, all, 0, 6);
        System.arraycopy(fields, 0, all, 6, fields.length);
        WaServer.checkSign(p, all);
    }
}
