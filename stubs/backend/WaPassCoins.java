/*
 * The WA server stand-in's pass (monthly pass) and coins (the platform's coins) paths (see
 * WaServer), kept in memory per account of WaAccounts; each request is signed as HttpTask signs
 * (appId, key, sdkVer, sdkType, os, runPlatform, gamePlatform, clientId, then the task's fields)
 * and needs the account's session (userId + ghwToken, 4014).
 *
 * POST /wa/v1/game/user/pass_info.do (PassApi): passStatus 1 while the account's pass runs,
 *   subscribeStatus, passExpireTimestamp (ms) and passExpireDays.
 * POST /wa/v1/game/user/pass_gift/list.do: the role's gifts (server + gameUserId): type 1 the
 *   one-time gift, 2 the pass's daily gift (both only with the pass), 3 the daily gift for all;
 *   claimStatus 1 claimed (today for a daily gift), 2 not claimable, 0 claimable.
 * POST /wa/v1/game/user/pass_gift/claim.do: claims one of them (4301 not claimable).
 * POST /wa/v1/coins/user/info.do (CoinsManager): the account's coins: hasCoinsAccount 1 (every
 *   account has one), coinsAmount, isPaidUser (1 once coins were bought).
 * POST /wa/v1/coins/user/redeem_code/get.do (JsBridge): the coins redeem list (none here).
 * POST /wa/v2/guide_image.do (GuideImagesHelper): the guide images of a type ("imageData":
 *   type -> URLs); type 0 is the coins guide.
 * Paying with coins (WaPay's do_pay.do, channel WINGCOINS) spends them: spend(userId, coins).
 * The platform side, which the SDK doesn't call: recharge(userId, coins) (the recharge center
 * credits coins), subscribePass(userId, days); the start command calls them by full name.
 */
package backend;

import java.time.LocalDate;
import java.util.*;

public final class WaPassCoins {
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
    private static final Map<String, List<String>> GUIDE_IMAGES = Map.of("0", List.of(IMAGE, IMAGE));
    private static volatile WaPassCoins current;

    private final WaServer server;
    private final Map<String, Long> coins = new HashMap<>(), passUntil = new HashMap<>();
    /** userId server role type -> the day it was claimed ("once" for the one-time gift) */
    private final Map<String, String> claims = new HashMap<>();

    private WaPassCoins(WaServer server) { this.server = server; }

    static void register(WaServer server) {
        WaPassCoins s = current = new WaPassCoins(server);
        server.route("/v1/game/user/pass_info.do", s::passInfo);
        server.route("/v1/game/user/pass_gift/list.do", s::giftList);
        server.route("/v1/game/user/pass_gift/claim.do", s::claim);
        server.route("/v1/coins/user/info.do", s::coinsInfo);
        server.route("/v1/coins/user/redeem_code/get.do", s::redeemCodes);
        server.route("/v2/guide_image.do", s::guideImages);
    }

    /** The platform's recharge center credits the account's coins (on the latest server started). */
    public static void recharge(String userId, long amount) {
        synchronized (current.server) {
            current.coins.merge(userId, amount, Long::sum);
        }
    }

    /** Takes coins from the account for a purchase; false (nothing taken) when it has too few. */
    static boolean spend(String userId, long amount) {
        long left = current.coins.getOrDefault(userId, 0L) - amount;
        if (left < 0) return false;
        current.coins.put(userId, left);
        return true;
    }

    /** The account subscribes to the pass for some days from now (or from its current end). */
    public static void subscribePass(String userId, int days) {
        synchronized (current.server) {
            long from = Math.max(System.currentTimeMillis(), current.passUntil.getOrDefault(userId, 0L));
            current.passUntil.put(userId, from + days * 86_400_000L);
        }
    }

    private WaAccounts.User session(Map<String, String> p, String... fields) {
        String[] all = new String[fields.length + 6];
        System.arraycopy(new String[]{"sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId"}, 0, all, 0, 6);
        System.arraycopy(fields, 0, all, 6, fields.length);
        WaServer.checkSign(p, all);
        return WaAccounts.of(server).session(p);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = BackendServer.map("code", 200, "msg", "success");
        r.putAll(BackendServer.map(kv));
        return r;
    }

    private boolean hasPass(String userId) {
        return passUntil.getOrDefault(userId, 0L) > System.currentTimeMillis();
    }

    private Map<String, Object> passInfo(Map<String, String> p) {
        WaAccounts.User u = session(p, "gameId", "ghwToken", "userId");
        long until = passUntil.getOrDefault(u.userId, 0L), left = until - System.currentTimeMillis();
        return ok("passPlatform", "WINGA", "passStatus", left > 0 ? 1 : 0, "subscribeStatus", until > 0 ? 1 : 0,
                "passExpireTimestamp", until, "passExpireDays", left > 0 ? (int) ((left + 86_399_999L) / 86_400_000L) : 0);
    }

    private List<Object> gifts(WaAccounts.User u, Map<String, String> p) {
        String role = u.userId + '\n' + BackendServer.need(p, "serverId") + '\n' + BackendServer.need(p, "gameUserId") + '\n';
        boolean pass = hasPass(u.userId);
        String today = LocalDate.now().toString();
        List<Object> list = new ArrayList<>();
        for (int type = 1; type <= 3; type++) {
            String claimed = claims.get(role + type);
            int status = type == 1 && claimed != null || type > 1 && today.equals(claimed) ? 1 : type < 3 && !pass ? 2 : 0;
            list.add(BackendServer.map("giftId", "pass_gift_" + type, "type", type, "claimStatus", status));
        }
        return list;
    }

    private Map<String, Object> giftList(Map<String, String> p) {
        WaAccounts.User u = session(p, "gameId", "ghwToken", "userId", "serverId", "gameUserId");
        return ok("giftList", gifts(u, p));
    }

    private Map<String, Object> claim(Map<String, String> p) {
        WaAccounts.User u = session(p, "gameId", "ghwToken", "userId", "serverId", "gameUserId", "giftId");
        for (Object g : gifts(u, p)) {
            Map<?, ?> gift = (Map<?, ?>) g;
            if (gift.get("giftId").equals(p.get("giftId")) && gift.get("claimStatus").equals(0)) {
                int type = (Integer) gift.get("type");
                claims.put(u.userId + '\n' + p.get("serverId") + '\n' + p.get("gameUserId") + '\n' + type,
                        type == 1 ? "once" : LocalDate.now().toString());
                return ok();
            }
        }
        throw new BackendServer.Fail(4301, "gift not claimable: " + p.get("giftId"));
    }

    private Map<String, Object> coinsInfo(Map<String, String> p) {
        WaAccounts.User u = session(p, "gameId", "ghwToken", "userId");
        Long amount = coins.get(u.userId);
        return ok("hasCoinsAccount", 1, "coinsAmount", amount == null ? 0 : amount, "isPaidUser", amount == null ? 0 : 1);
    }

    private Map<String, Object> redeemCodes(Map<String, String> p) {
        session(p, "gameId", "ghwToken", "userId");
        return ok("redeemList", Map.of());
    }

    private Map<String, Object> guideImages(Map<String, String> p) {
        WaServer.checkSign(p, p.containsKey("type") ? new String[]{"sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId", "gameId", "type"}
                : new String[]{"sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId", "gameId"});
        String type = p.getOrDefault("type", "");
        return ok("imageData", Map.of(type, GUIDE_IMAGES.getOrDefault(type, List.of())));
    }
}
