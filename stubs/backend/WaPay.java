package backend;

/** The WA server stand-in's paths for products, orders, purchase reports, pass and coins (see WaServer). */
final class WaPay {

    static void register(WaServer server) {
    }
}
