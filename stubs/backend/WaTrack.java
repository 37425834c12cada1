package backend;

/** The WA server stand-in's paths for events, install campaign, crash and ROI reports (see WaServer). */
final class WaTrack {

    static void register(WaServer server) {
    }
}
