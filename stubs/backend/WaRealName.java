/*
 * The WA server stand-in's CN real-name paths (see WaServer), on WaAccounts' store: a real-name
 * authentication sets the account's realNameStatus (0 = real-named, WAConstants), age and
 * gameAddiction (1 under 18), which later login replies carry; the name and id number it took are
 * kept here for the identity check. The app's online parameters get loginRna 0 (a global app),
 * paymentRna 0, and the user agreement and child privacy page addresses. loginRna(n) makes it a CN
 * app (the platform's console; a start step, then CalneFen.initialize): 1 the real-name page
 * follows a login, "next time" allowed, 2 forced.
 *
 * POST /wa/v3/real_name_authentication.do (RealNameAuthTask): the account of ghwToken; osign = md5
 *   of appId appKey sdkVer clientId platform ghwToken realName idCard. A name of 2-30 CJK or Latin
 *   letters and an 18-character id number (birth date, GB 11643 check character) or a 15-digit
 *   one; else 4066 (the client counts a failure).
 * POST /wa/v1/game/user/identity_check.do (AccountDeletionApi.checkIdentity), HttpTask-signed with
 *   ghwToken, userId, realName, idCard: 200 when they are what the account was authenticated with,
 *   4071 when it never was, 4070 otherwise.
 */
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public final class WaRealName {
    private static volatile WaServer current;
    /** appId/userId -> the name and id number of the account's real-name authentication */
    private final Map<String, String[]> identities = new HashMap<>();

    /** The apps' real-name rule at login (on the latest server started): 0 none, 1 tip, 2 forced. */
    public static void loginRna(int value) {
        synchronized (current) {
            BackendServer.APP_KEYS.keySet().forEach(appId -> current.config(appId).put("loginRna", value));
        }
    }

    static void register(WaServer server) {
        WaRealName r = new WaRealName();
        current = server;
        for (String appId : BackendServer.APP_KEYS.keySet()) {
            server.config(appId).putAll(BackendServer.map("loginRna", 0, "paymentRna", 0,
                    "userAgreementUrl", "http://127.0.0.1:18661/wa/agreement.html", "childPrivacyUrl", "http://127.0.0.1:18661/wa/child_privacy.html"));
        }
        server.route("/v3/real_name_authentication.do", p -> r.authenticate(server, p));
        server.route("/v1/game/user/identity_check.do", p -> r.identityCheck(server, p));
    }

    private Map<String, Object> authenticate(WaServer server, Map<String, String> p) {
        WaServer.checkSign(p, "sdkVer", "clientId", "platform", "ghwToken", "realName", "idCard");
        WaAccounts.User u = WaAccounts.of(server).byToken(p.get("appId"), BackendServer.need(p, "ghwToken"));
        if (u == null) throw new BackendServer.Fail(4014, "login token invalid or expired");
        String name = BackendServer.need(p, "realName"), id = BackendServer.need(p, "idCard").toUpperCase();
        LocalDate birth = birth(id);
        if (birth == null || !name.matches("[\\u4e00-\\u9fa5·]{2,30}|[A-Za-z.· ]{2,30}"))
            throw new BackendServer.Fail(4066, "姓名与身份证号码不一致");
        identities.put(u.appId + '/' + u.userId, new String[]{name, id});
        u.realNameStatus = 0;
        u.age = Period.between(birth, LocalDate.now()).getYears();
        u.gameAddiction = u.age < 18 ? 1 : 0;
        return BackendServer.map("code", 200, "msg", "success", "userRealNameStatus", u.realNameStatus, "age", u.age,
                "gameAddiction", u.gameAddiction);
    }

    private Map<String, Object> identityCheck(WaServer server, Map<String, String> p) {
        WaServer.checkSign(p, "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId", "ghwToken", "userId", "realName", "idCard");
        WaAccounts.User u = WaAccounts.of(server).session(p);
        String[] known = identities.get(u.appId + '/' + u.userId);
        if (known == null) throw new BackendServer.Fail(4071, "account not real-name authenticated");
        if (!known[0].equals(p.get("realName")) || !known[1].equalsIgnoreCase(p.getOrDefault("idCard", "")))
            throw new BackendServer.Fail(4070, "身份信息不一致");
        return BackendServer.map("code", 200, "msg", "success");
    }

    /** The birth date an id number holds, null if it holds none or (18 characters) fails its check. */
    static LocalDate birth(String id) {
        String date;
        if (id.matches("\\d{17}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
            date = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
