/*
 * The WA server stand-in's accounts, login, codes, tokens and sessions (see WaServer), kept in
 * memory. Each request is checked against the osign its client class computes (named per path).
 *
 * Store, for the other areas (package-private; WaAccounts.of(server) is this server's store):
 *   User user(userId)            the account, null if unknown; its fields: appId, userId, token,
 *                                platforms (platform -> platform user id: GUEST -> clientId,
 *                                GOOGLE -> Google "sub", FACEBOOK -> Facebook user id), email,
 *                                mobile (dialing code + number), password (md5 as the client
 *                                sends it), name, picture, realNameStatus/age/gameAddiction (null
 *                                = never set, left out of login replies), vipLevel, segment, cids
 *                                (the cid of each server + role).
 *   User session(p)              the account of the request's userId + ghwToken: 4014 when the
 *                                token isn't the user's current one or has expired (TOKEN_TTL).
 *   User byToken(appId, token)   the account whose current, unexpired token this is, or null.
 *   User find(appId, kind, key)  by "GUEST"/"GOOGLE"/"FACEBOOK" + platform user id, "EMAIL" +
 *                                address, "MOBILE" + number; link(user, kind, key) adds such a
 *                                key (binding), unlink(user, kind) drops it.
 *   void checkCode(p, target, sendType, consume)  4033 unless p's validateCode is the code last
 *                                sent to target for sendType (valid CODE_TTL).
 *   Map<String,Object> login(user, platform, isNew)  a fresh token and the login reply; 4084
 *                                (userId, apply_delete_status, delete_date) while the account
 *                                has a deletion applied: deletions (userId -> {apply date,
 *                                delete date}), kept by WaAccountCenter.
 * Codes go out through send(): printed as "[wa-server] code ..." (the SMS/mail gateway) and kept
 * as lastCode(), which the start command's "$CODE" and the tests read.
 *
 * POST /wa/v8/login_way.do (LoginTypeTask): the app's login ways, online parameter "loginWays".
 * POST /wa/v26/init.do (LoginTask): GUEST (this clientId's guest account; a new one when the extra
 *   asks for it: CreateAccountTask's {"newAccount":"true"}), GOOGLE (accessToken =
 *   the sign-in stand-in's ID token: iss Google, aud the app's server client id, sub = puserId,
 *   not expired), FACEBOOK (accessToken = the login stand-in's "LOCAL" + puserId + secret).
 * POST /wa/v4/send_validate_code.do (UserAuthManager): sendType 1 find password (account must
 *   exist, 4037), 2 sign up / 5 bind email (email must be new, 4054), 7 bind mobile (4031),
 *   8 mobile login; a mobile must be digits (4032).
 * POST /wa/v4/validate_code.do: checks a code without using it.
 * POST /wa/v9/sign_in.do: email + password (4057 unknown, 4058 no password set, 4036 wrong), or
 *   mobile + SMS code (sendType 8; a new mobile gets a new account). Platform WINGA.
 * POST /wa/v6/sign_up.do: email + password + code (sendType 2).
 * POST /wa/v7/update_pwd.do: email or mobile + code (sendType 1) + new password; the account is
 *   logged in with it (the login reply: the CN switch page's password change logs in).
 * POST /wa/v6/fast_sign_in.do: the stored WINGA session's token signs in again.
 * POST /wa/v4/refresh_token.do (RefreshTokenTask): the user's current token, even expired, for a
 *   new one ("ghwToken").
 * POST /wa/v2/user/account_info.do (WAUserInfoManager): segmentCode, sdkVipLevel.
 * POST /wa/v3/link/recharge_center.do (RechargeCenter): the user center (type 1) or recharge
 *   center (type 2) link and the role's cid ("randomCode", one per user, server and role).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

public final class WaAccounts {
    static final long TOKEN_TTL = 2 * 3600_000L, CODE_TTL = 10 * 60_000L;
    /** appId -> the OAuth client id its Google sign-in asks ID tokens for (res google_server_client_id) */
    static final Map<String, String> GOOGLE_CLIENT_IDS = Map.of("calnefen-test-app", "000000000000-test.apps.googleusercontent.com");
    static final Map<WaServer, WaAccounts> STORES = Collections.synchronizedMap(new WeakHashMap<>());
    private static volatile String lastCode;
    /** The login ways' logo: a 1x1 PNG as a data URL, which Glide loads without a request. */
    private static final String LOGO = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    static final class User {
        final String appId, userId;
        final Map<String, String> platforms = new LinkedHashMap<>();
        final Map<String, String> cids = new HashMap<>();
        String token, email, mobile, password, name = "", picture = "";
        long tokenExpires;
        Integer realNameStatus, age, gameAddiction;
        int vipLevel, segment;
        User(String appId, String userId) { this.appId = appId; this.userId = userId; }
    }

    private final WaServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new HashMap<>();
    private final Map<String, User> keys = new HashMap<>();
    final Map<String, String[]> deletions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // appId target sendType -> code, expiry
    private long nextUserId = 20000001;

    private WaAccounts(WaServer server) { this.server = server; }

    static WaAccounts of(WaServer server) { return STORES.get(server); }

    /** The verification code the stand-in's SMS/mail gateway sent last (null before any). */
    public static String lastCode() { return lastCode; }

    static void register(WaServer server) {
        WaAccounts a = new WaAccounts(server);
        STORES.put(server, a);
        server.route("/v8/login_way.do", a::loginWays);
        server.route("/v26/init.do", a::init);
        server.route("/v4/send_validate_code.do", a::sendCode);
        server.route("/v4/validate_code.do", a::validateCode);
        server.route("/v9/sign_in.do", a::signIn);
        server.route("/v6/sign_up.do", a::signUp);
        server.route("/v7/update_pwd.do", a::updatePassword);
        server.route("/v6/fast_sign_in.do", a::fastSignIn);
        server.route("/v4/refresh_token.do", a::refreshToken);
        server.route("/v2/user/account_info.do", a::accountInfo);
        server.route("/v3/link/recharge_center.do", a::rechargeCenter);
    }

    // ---- the store ----

    User user(String userId) { return users.get(userId); }

    User byToken(String appId, String token) {
        for (User u : users.values()) if (token.equals(u.token) && u.appId.equals(appId) && System.currentTimeMillis() <= u.tokenExpires) return u;
        return null;
    }

    User find(String appId, String kind, String key) { return keys.get(appId + '\n' + kind + '\n' + key); }

    void link(User u, String kind, String key) {
        unlink(u, kind);
        keys.put(u.appId + '\n' + kind + '\n' + key, u);
        if (kind.equals("EMAIL")) u.email = key;
        else if (kind.equals("MOBILE")) u.mobile = key;
        else u.platforms.put(kind, key);
    }

    void unlink(User u, String kind) {
        String key = kind.equals("EMAIL") ? u.email : kind.equals("MOBILE") ? u.mobile : u.platforms.remove(kind);
        if (key != null) keys.remove(u.appId + '\n' + kind + '\n' + key);
        if (kind.equals("EMAIL")) u.email = null;
        else if (kind.equals("MOBILE")) u.mobile = null;
    }

    private User create(String appId, String kind, String key) {
        User u = new User(appId, String.valueOf(nextUserId++));
        users.put(u.userId, u);
        link(u, kind, key);
        return u;
    }

    User session(Map<String, String> p) {
        User u = users.get(BackendServer.need(p, "userId"));
        if (u == null || !BackendServer.need(p, "ghwToken").equals(u.token) || System.currentTimeMillis() > u.tokenExpires
                || !u.appId.equals(p.get("appId"))) throw new BackendServer.Fail(4014, "login token invalid or expired");
        return u;
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        u.token = HexFormat.of().formatHex(b);
        u.tokenExpires = System.currentTimeMillis() + TOKEN_TTL;
        return u.token;
    }

    Map<String, Object> login(User u, String platform, boolean isNew) {
        String[] deletion = deletions.get(u.userId);
        if (deletion != null) return BackendServer.map("code", 4084, "msg", "account " + u.userId + " is waiting to be deleted",
                "userId", u.userId, "apply_delete_status", 1, "delete_date", deletion[1]);
        Map<String, Object> r = BackendServer.map("code", 200, "msg", "success", "userId", u.userId, "token", newToken(u),
                "puserId", u.platforms.getOrDefault(platform, u.userId), "isBindMobile", u.mobile != null ? 1 : 0,
                "isFirstLogin", isNew ? 1 : 0, "userName", u.name, "picture", u.picture, "email", u.email == null ? "" : u.email,
                "isBindAccount", u.email != null || u.mobile != null || u.platforms.size() > (u.platforms.containsKey("GUEST") ? 1 : 0) ? 1 : 0);
        if (u.realNameStatus != null) r.put("userRealNameStatus", u.realNameStatus);
        if (u.age != null) r.put("age", u.age);
        if (u.gameAddiction != null) r.put("gameAddiction", u.gameAddiction);
        return r;
    }

    private void send(String appId, String target, String sendType) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(appId + '\n' + target + '\n' + sendType, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        lastCode = code;
        System.out.println("[wa-server] code " + code + " sent to " + target + " (sendType " + sendType + ")");
    }

    void checkCode(Map<String, String> p, String target, String sendType, boolean consume) {
        String key = p.get("appId") + '\n' + target + '\n' + sendType;
        String[] sent = codes.get(key);
        if (sent == null || !sent[0].equals(p.get("validateCode")) || System.currentTimeMillis() > Long.parseLong(sent[1]))
            throw new BackendServer.Fail(4033, "verification code wrong or expired");
        if (consume) codes.remove(key);
    }

    /** md5 of appId, its key, then the given values: UserAuthManager.buildSignedParams and the like. */
    private static void sign(Map<String, String> p, String... values) {
        String appId = BackendServer.need(p, "appId"), appKey = BackendServer.APP_KEYS.get(appId);
        if (appKey == null) throw new BackendServer.Fail(403, "unknown appId: " + appId);
        if (!BackendServer.md5(appId + appKey + String.join("", values)).equals(p.get("osign")))
            throw new BackendServer.Fail(401, "bad osign");
    }

    private static String v(Map<String, String> p, String... fields) {
        StringBuilder b = new StringBuilder();
        for (String f : fields) b.append(p.getOrDefault(f, ""));
        return b.toString();
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = BackendServer.map("code", 200, "msg", "success");
        r.putAll(BackendServer.map(kv));
        return r;
    }

    // ---- paths ----

    private Map<String, Object> loginWays(Map<String, String> p) {
        sign(p, v(p, "sdkVer", "os") + "androidandroid" + v(p, "clientId"));
        List<Object> data = new ArrayList<>();
        for (Object way : (List<?>) server.config(p.get("appId")).getOrDefault("loginWays", List.of())) {
            String w = way.toString().toLowerCase(Locale.ROOT);
            data.add(BackendServer.map("platform", way, "logoUrl", LOGO,
                    "loginUrl", "http://127.0.0.1:18661/wa/login/" + w + ".html", "isOfficialWebPackage", "0"));
        }
        return ok("size", data.size(), "data", data);
    }

    private Map<String, Object> init(Map<String, String> p) {
        String platform = BackendServer.need(p, "platform"), flag = p.getOrDefault("userFlag", "");
        sign(p, v(p, "bindType", "sdkVer") + "android" + v(p, "clientId") + "androidandroid" + platform + v(p, "accessToken")
                + (!flag.isEmpty() ? flag : v(p, "ghwToken", "userId")) + v(p, "cpsChannel"));
        String appId = p.get("appId"), puserId = p.getOrDefault("puserId", ""), token = p.getOrDefault("accessToken", "");
        switch (platform) {
            case "GUEST": { // extra {"newAccount":"true"}: a new account becomes this device's guest
                puserId = BackendServer.need(p, "clientId");
                User device = find(appId, "GUEST", puserId);
                if (device != null && p.getOrDefault("extra", "").startsWith("{") && "true".equals(Json.parseFlatObject(p.get("extra")).get("newAccount")))
                    unlink(device, "GUEST");
                break;
            }
            case "GOOGLE": {
                Map<String, String> claims = jwt(token);
                if (!"https://accounts.google.com".equals(claims.get("iss")) || !Objects.equals(GOOGLE_CLIENT_IDS.get(appId), claims.get("aud"))
                        || !puserId.equals(claims.get("sub")) || Long.parseLong(claims.getOrDefault("exp", "0")) * 1000 < System.currentTimeMillis())
                    throw new BackendServer.Fail(4010, "Google ID token invalid for " + puserId);
                break;
            }
            case "FACEBOOK":
                if (puserId.isEmpty() || !token.startsWith("LOCAL" + puserId)) throw new BackendServer.Fail(4010, "Facebook access token invalid for " + puserId);
                break;
            default:
                throw new BackendServer.Fail(400, "bad parameter: platform " + platform);
        }
        User u = find(appId, platform, puserId);
        boolean isNew = u == null;
        if (isNew) u = create(appId, platform, puserId);
        if (platform.equals("GOOGLE")) u.name = jwt(token).getOrDefault("name", "");
        if (platform.equals("FACEBOOK")) u.name = com.facebook.login.LocalLoginActivity.NAME; // the Facebook login stand-in's user
        return login(u, platform, isNew);
    }

    /** The claims of a JWT as text (the stand-in's tokens are unsigned); 4010 if it isn't one. */
    private static Map<String, String> jwt(String token) {
        String[] parts = token.split("\\.");
        try {
            return Json.parseFlatObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new BackendServer.Fail(4010, "not a JWT: " + e.getMessage());
        }
    }

    private Map<String, Object> sendCode(Map<String, String> p) {
        sign(p, v(p, "sdkVer", "clientId", "mobile", "email", "sendType", "runPlatform", "gamePlatform"));
        String appId = p.get("appId"), type = BackendServer.need(p, "sendType"), mobile = p.get("mobile");
        String target = mobile != null ? mobile : BackendServer.need(p, "email"), kind = mobile != null ? "MOBILE" : "EMAIL";
        if (mobile != null && !mobile.matches("\\+?\\d{4,20}")) throw new BackendServer.Fail(4032, "invalid mobile: " + mobile);
        User u = find(appId, kind, target);
        if (type.equals("1") && u == null) throw new BackendServer.Fail(4037, "no account with " + target);
        if (u != null && List.of("2", "5", "7").contains(type)) throw new BackendServer.Fail(kind.equals("EMAIL") ? 4054 : 4031, target + " already has an account");
        send(appId, target, type);
        return ok();
    }

    private Map<String, Object> validateCode(Map<String, String> p) {
        String target = p.containsKey("mobile") ? p.get("mobile") : BackendServer.need(p, "email");
        sign(p, v(p, "sdkVer") + "androidandroid" + v(p, "clientId") + target + v(p, "validateCode", "sendType", "graphCode"));
        checkCode(p, target, BackendServer.need(p, "sendType"), false);
        return ok();
    }

    private Map<String, Object> signIn(Map<String, String> p) {
        sign(p, v(p, "sdkVer", "clientId", "userName", "password", "validateCode", "graphCode", "bindType", "runPlatform", "gamePlatform"));
        String appId = p.get("appId"), name = BackendServer.need(p, "userName");
        if (p.containsKey("validateCode")) { // mobile + SMS code
            checkCode(p, name, "8", true);
            User u = find(appId, "MOBILE", name);
            return u != null ? login(u, "WINGA", false) : login(create(appId, "MOBILE", name), "WINGA", true);
        }
        User u = find(appId, name.contains("@") ? "EMAIL" : "MOBILE", name);
        if (u == null) throw new BackendServer.Fail(4057, "account does not exist: " + name);
        if (u.password == null) throw new BackendServer.Fail(4058, "no password set for " + name);
        if (!u.password.equals(BackendServer.need(p, "password"))) throw new BackendServer.Fail(4036, "wrong password");
        return login(u, "WINGA", false);
    }

    private Map<String, Object> signUp(Map<String, String> p) {
        sign(p, v(p, "sdkVer", "clientId", "runPlatform", "gamePlatform", "password", "validateCode", "bindType", "signUpType", "email", "graphCode"));
        String appId = p.get("appId"), email = BackendServer.need(p, "email"), password = BackendServer.need(p, "password");
        if (find(appId, "EMAIL", email) != null) throw new BackendServer.Fail(4054, email + " already has an account");
        checkCode(p, email, "2", true);
        User u = create(appId, "EMAIL", email);
        u.password = password;
        return login(u, "WINGA", true);
    }

    private Map<String, Object> updatePassword(Map<String, String> p) {
        sign(p, v(p, "sdkVer", "clientId", "runPlatform", "gamePlatform", "userName", "mobile", "email", "password", "validateCode", "optType", "bindType"));
        boolean byMobile = !p.getOrDefault("mobile", "").isEmpty();
        String target = byMobile ? p.get("mobile") : BackendServer.need(p, "email"), password = BackendServer.need(p, "password");
        User u = find(p.get("appId"), byMobile ? "MOBILE" : "EMAIL", target);
        if (u == null) throw new BackendServer.Fail(4037, "no account with " + target);
        checkCode(p, target, "1", true);
        u.password = password;
        return login(u, "WINGA", false);
    }

    private Map<String, Object> fastSignIn(Map<String, String> p) {
        sign(p, v(p, "sdkVer", "clientId", "ghwToken"));
        String token = BackendServer.need(p, "ghwToken");
        for (User u : users.values()) {
            if (token.equals(u.token) && u.appId.equals(p.get("appId")) && System.currentTimeMillis() <= u.tokenExpires) return login(u, "WINGA", false);
        }
        throw new BackendServer.Fail(4014, "login token invalid or expired");
    }

    private Map<String, Object> refreshToken(Map<String, String> p) {
        String appId = BackendServer.need(p, "appId"), appKey = BackendServer.APP_KEYS.get(appId);
        if (appKey == null) throw new BackendServer.Fail(403, "unknown appId: " + appId);
        if (!BackendServer.md5(v(p, "os") + "androidandroidandroid" + appId + appKey + v(p, "sdkVer", "clientId", "ghwToken", "userId")).equals(p.get("osign")))
            throw new BackendServer.Fail(401, "bad osign");
        User u = users.get(BackendServer.need(p, "userId"));
        if (u == null || !BackendServer.need(p, "ghwToken").equals(u.token) || !u.appId.equals(appId)) throw new BackendServer.Fail(4014, "login token invalid");
        return ok("ghwToken", newToken(u));
    }

    /** HttpTask.getRequestParams with sign sort 0, then the given fields' values. */
    private static void signTask(Map<String, String> p, String... fields) {
        sign(p, v(p, "sdkVer") + "android" + v(p, "os") + "androidandroid" + v(p, "clientId") + v(p, fields));
    }

    private Map<String, Object> accountInfo(Map<String, String> p) {
        signTask(p, "gameId", "ghwToken", "userId");
        User u = session(p);
        return ok("segmentCode", u.segment, "sdkVipLevel", u.vipLevel);
    }

    private Map<String, Object> rechargeCenter(Map<String, String> p) {
        String type = BackendServer.need(p, "type");
        signTask(p, type.equals("2") ? new String[]{"ghwToken", "userId", "type", "productId", "extInfo", "paymentCenterInApp", "serverId", "gameUserId", "nickName"}
                : new String[]{"ghwToken", "userId", "type", "serverId", "gameUserId", "nickName"});
        User u = session(p);
        String role = BackendServer.need(p, "serverId") + '\n' + BackendServer.need(p, "gameUserId");
        String cid = u.cids.computeIfAbsent(role, r -> String.format("%08d", random.nextInt(100_000_000)));
        String page = type.equals("2") ? "recharge" : "user_center";
        return ok("shortUrl", "http://127.0.0.1:18661/wa/" + page + ".html?cid=" + cid, "randomCode", cid,
                "userCenterInfo", Json.write(BackendServer.map("userId", u.userId, "serverId", p.get("serverId"), "gameUserId", p.get("gameUserId"))));
    }
}
