package backend;

/** The WA server stand-in's paths for ad configs and reward reports (see WaServer). */
final class WaAds {

    static void register(WaServer server) {
    }
}
