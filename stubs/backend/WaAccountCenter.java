/*
 * The WA server stand-in's account center paths (see WaServer), on WaAccounts' store: bound
 * accounts, binding and unbinding, binding an email or mobile (WINGA), WA user ids of platform
 * users, and account deletion. Each request is checked against the osign its client class computes.
 *
 * POST /wa/v4/bind_list.do (BoundAccountsTask): the session user's ways in: "data" [{platform,
 *   puserId, mobile, email}] (GUEST, GOOGLE, FACEBOOK; WINGA for an email or mobile).
 * POST /wa/v4/binding.do (BindAccountTask): binds platform + puserId (accessToken checked as at
 *   login: a Google ID token, a Facebook "LOCAL" token) to userId, logged in with prePlatform
 *   (preUserId: its platform user id or userId itself); 4018 when that platform account already belongs to
 *   another user, 4051 when this user has the platform bound already.
 * POST /wa/v3/disbind.do (AccountInfoTask): unbinds platform (pUserId must be the bound one,
 *   4052); 4053 when it is the account's last way in.
 * POST /wa/v8/bind_wa_account.do (UserAuthManager.bindWAAccount): sendType 5 binds an email
 *   (session token), 7 a mobile (userId), each with the code sent for that sendType and a password.
 * POST /wa/v2/user_list.do (WAAccountManager.queryWaUsers): "data" [{puserId, userId}] of the
 *   given platform users that have an account.
 * POST /wa/v2/game/user/delete_apply.do (AccountDeletionApi): the session user applies; the
 *   account goes after the app's accountDeleteBufferDays: apply_date, delete_date (yyyy-MM-dd).
 * POST /wa/v1/game/user/delete_revocation.do: cancels userId's application (4085 when none).
 * While an application stands, logging in to the account answers 4084 (WaAccounts.login); the
 * client then offers to cancel it (online parameter deletingAccountRemind 1).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;

final class WaAccountCenter {
    private static final List<String> PLATFORMS = List.of("GUEST", "GOOGLE", "FACEBOOK");
    private final WaServer server;

    private WaAccountCenter(WaServer server) { this.server = server; }

    static void register(WaServer server) {
        WaAccountCenter c = new WaAccountCenter(server);
        for (String appId : BackendServer.APP_KEYS.keySet()) {
            server.config(appId).putAll(BackendServer.map("deletingAccountRemind", 1,
                    "deleteAccountProtocolURL", "http://127.0.0.1:18661/wa/deletion_agreement.html"));
        }
        server.route("/v4/bind_list.do", c::bindList);
        server.route("/v4/binding.do", c::binding);
        server.route("/v3/disbind.do", c::unbind);
        server.route("/v8/bind_wa_account.do", c::bindWa);
        server.route("/v2/user_list.do", c::userList);
        server.route("/v2/game/user/delete_apply.do", c::deleteApply);
        server.route("/v1/game/user/delete_revocation.do", c::deleteRevoke);
    }

    private WaAccounts store() { return WaAccounts.of(server); }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = BackendServer.map("code", 200, "msg", "success");
        r.putAll(BackendServer.map(kv));
        return r;
    }

    /** The signature of HttpTask.getRequestParams (sort 0), then the given fields. */
    private static void httpTaskSign(Map<String, String> p, String... fields) {
        List<String> all = new ArrayList<>(List.of("sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId"));
        all.addAll(List.of(fields));
        WaServer.checkSign(p, all.toArray(new String[0]));
    }

    private Map<String, Object> bindList(Map<String, String> p) {
        WaServer.checkSign(p, "ghwToken", "clientId", "sdkVer", "userId");
        WaAccounts.User u = store().session(p);
        List<Object> data = new ArrayList<>();
        u.platforms.forEach((k, v) -> data.add(BackendServer.map("platform", k, "puserId", v, "mobile", "", "email", "")));
        if (u.email != null || u.mobile != null)
            data.add(BackendServer.map("platform", "WINGA", "puserId", u.userId, "mobile", u.mobile == null ? "" : u.mobile,
                    "email", u.email == null ? "" : u.email));
        return ok("data", data);
    }

    private Map<String, Object> binding(Map<String, String> p) {
        WaServer.checkSign(p, "accessToken", "clientId", "extInfo", "ots", "platform", "prePlatform", "preUserId", "sdkVer", "userId", "extra");
        String appId = p.get("appId"), platform = BackendServer.need(p, "platform"), puserId = BackendServer.need(p, "puserId");
        String token = p.getOrDefault("accessToken", ""), prePlatform = BackendServer.need(p, "prePlatform");
        WaAccounts.User u = store().user(BackendServer.need(p, "userId"));
        String preUserId = p.getOrDefault("preUserId", "");
        boolean pre = u != null && (prePlatform.equals("WINGA") || u.platforms.containsKey(prePlatform))
                && (preUserId.equals(u.userId) || preUserId.equals(u.platforms.get(prePlatform)));
        if (!pre || !u.appId.equals(appId)) throw new BackendServer.Fail(4014, "account " + p.get("userId") + " is not the one logged in");
        if (!PLATFORMS.contains(platform) || platform.equals("GUEST")) throw new BackendServer.Fail(400, "bad parameter: platform " + platform);
        boolean valid = platform.equals("FACEBOOK") ? token.startsWith("LOCAL" + puserId) : googleIdToken(appId, token, puserId);
        if (!valid) throw new BackendServer.Fail(4010, platform + " access token invalid for " + puserId);
        WaAccounts.User owner = store().find(appId, platform, puserId);
        if (owner != null && owner != u) throw new BackendServer.Fail(4018, platform + " account " + puserId + " is bound to another account");
        if (owner == null && u.platforms.containsKey(platform)) throw new BackendServer.Fail(4051, platform + " is already bound to this account");
        store().link(u, platform, puserId);
        return ok("puserId", puserId);
    }

    /** As at login: the sign-in stand-in's (unsigned) ID token for this app's client and puserId, not expired. */
    private static boolean googleIdToken(String appId, String token, String puserId) {
        try {
            Map<String, String> c = Json.parseFlatObject(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8));
            return "https://accounts.google.com".equals(c.get("iss")) && Objects.equals(WaAccounts.GOOGLE_CLIENT_IDS.get(appId), c.get("aud"))
                    && puserId.equals(c.get("sub")) && Long.parseLong(c.getOrDefault("exp", "0")) * 1000 >= System.currentTimeMillis();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Map<String, Object> unbind(Map<String, String> p) {
        WaServer.checkSign(p, "clientId", "ghwToken", "platform", "pUserId", "sdkVer", "userId");
        WaAccounts.User u = store().session(p);
        String platform = BackendServer.need(p, "platform");
        String kind = platform.equals("WINGA") ? (u.email != null ? "EMAIL" : "MOBILE") : platform;
        String bound = kind.equals("EMAIL") ? u.email : kind.equals("MOBILE") ? u.mobile : u.platforms.get(kind);
        if (bound == null || !platform.equals("WINGA") && !bound.equals(p.get("pUserId"))) throw new BackendServer.Fail(4052, platform + " is not bound to this account");
        int ways = u.platforms.size() + (u.email != null ? 1 : 0) + (u.mobile != null ? 1 : 0);
        if (ways <= 1) throw new BackendServer.Fail(4053, "the last way into the account can't be unbound");
        store().unlink(u, kind);
        return ok();
    }

    private Map<String, Object> bindWa(Map<String, String> p) {
        WaServer.checkSign(p, "sdkVer", "clientId", "runPlatform", "gamePlatform", "userName", "mobile", "email", "password",
                "sendType", "bindType", "validateCode", "ghwToken", "userId", "platform");
        String sendType = BackendServer.need(p, "sendType"), appId = p.get("appId");
        boolean email = sendType.equals("5");
        WaAccounts.User u = email ? store().session(p) : store().user(BackendServer.need(p, "userId"));
        if (u == null || !u.appId.equals(appId)) throw new BackendServer.Fail(4014, "unknown account " + p.get("userId"));
        String target = BackendServer.need(p, email ? "email" : "mobile");
        if (store().find(appId, email ? "EMAIL" : "MOBILE", target) != null) throw new BackendServer.Fail(email ? 4054 : 4031, target + " already has an account");
        store().checkCode(p, target, sendType, true);
        store().link(u, email ? "EMAIL" : "MOBILE", target);
        if (p.containsKey("password")) u.password = p.get("password");
        return ok("userId", u.userId);
    }

    private Map<String, Object> userList(Map<String, String> p) {
        WaServer.checkSign(p, "userId", "clientId", "sdkVer", "platform", "puserIds");
        List<Object> data = new ArrayList<>();
        for (String id : BackendServer.need(p, "puserIds").split(",")) {
            WaAccounts.User u = store().find(p.get("appId"), BackendServer.need(p, "platform"), id);
            if (u != null) data.add(BackendServer.map("puserId", id, "userId", u.userId));
        }
        return ok("data", data);
    }

    private Map<String, Object> deleteApply(Map<String, String> p) {
        httpTaskSign(p, "ghwToken", "userId");
        WaAccounts.User u = store().session(p);
        Object days = server.config(p.get("appId")).getOrDefault("accountDeleteBufferDays", 15);
        LocalDate today = LocalDate.now();
        String[] d = store().deletions.computeIfAbsent(u.userId, k -> new String[]{today.toString(), today.plusDays(Long.parseLong(days.toString())).toString()});
        return ok("apply_date", d[0], "delete_date", d[1]);
    }

    private Map<String, Object> deleteRevoke(Map<String, String> p) {
        httpTaskSign(p, "userId");
        if (store().deletions.remove(BackendServer.need(p, "userId")) == null) throw new BackendServer.Fail(4085, "no deletion applied for " + p.get("userId"));
        return ok();
    }
}
