/*
 * Keeps one lazily created AppManager for the process using double-checked locking. The field is
 * volatile so another thread never sees a half-built instance.
 */
package com.wa.sdk.wa;

public final class AppManager extends LoginManagerBase {

    public static volatile AppManager instance;

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }
}
