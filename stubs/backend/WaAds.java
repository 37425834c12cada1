package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The WA server stand-in's paths for ad configs (see WaServer), and the online parameters of the
 * ads and consent modules: the daily rewarded-ad limit (admobRequestLimit) and the Didomi notice
 * (consentNoticeId).
 *
 * POST /wa/v1/ad_mob/get_ad_mob_config.do (AdMobApi.fetchAdConfig): the app's AdMob units, for a
 *   correctly signed request of a known app: "data" lists {adType (1 app open, 2 banner,
 *   3 interstitial, 4 rewarded), adName, adUnitId}.
 */
final class WaAds {

    /** appId -> its ad units, created on the app's first request */
    private final Map<String, List<Object>> units = new HashMap<>();

    static void register(WaServer server) {
        for (String appId : BackendServer.APP_KEYS.keySet()) {
            server.config(appId).putAll(BackendServer.map("admobRequestLimit", 3, "consentNoticeId", "calnefen-notice-1"));
        }
        server.route("/v1/ad_mob/get_ad_mob_config.do", new WaAds()::adConfig);
    }

    private Map<String, Object> adConfig(Map<String, String> p) {
        BackendServer.need(p, "clientId");
        WaServer.checkSign(p, "sdkVer", "sdkType", "clientId", "os", "runPlatform", "gamePlatform");
        List<Object> data = units.computeIfAbsent(p.get("appId"), appId -> {
            String publisher = "ca-app-pub-" + String.format("%016d", Math.abs((long) appId.hashCode())) + "/";
            List<Object> list = new ArrayList<>();
            String[][] catalog = {{"1", "appOpen"}, {"2", "banner"}, {"3", "interstitial"}, {"4", "gold"}, {"4", "gem"}};
            for (int i = 0; i < catalog.length; i++) {
                list.add(BackendServer.map("adType", Integer.parseInt(catalog[i][0]), "adName", catalog[i][1],
                        "adUnitId", publisher + (1000000001L + i)));
            }
            return list;
        });
        return BackendServer.map("code", 200, "msg", "success", "data", data);
    }
}
