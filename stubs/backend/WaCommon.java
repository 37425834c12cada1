package backend;

/** The WA server stand-in's paths for logs, notices, activity pages and app update (see WaServer). */
final class WaCommon {

    static void register(WaServer server) {
    }
}
