package backend;

/** The WA server stand-in's paths for accounts, login, sessions, binding, real-name and deletion (see WaServer). */
final class WaAccounts {

    static void register(WaServer server) {
    }
}
