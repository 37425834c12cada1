package backend;

/** The WA server stand-in's paths for invite links, short URLs, social and customer-service paths (see WaServer). */
final class WaSocial {

    static void register(WaServer server) {
    }
}
