package backend;

/** Moves the WA server stand-in's sessions past their lifetime, as time would. */
public final class WaClock {
    private WaClock() {
    }

    public static void expireTokens() {
        for (WaAccounts accounts : WaAccounts.STORES.values()) {
            for (WaAccounts.User user : accounts.users.values()) {
                user.tokenExpires = 0;
            }
        }
    }
}
