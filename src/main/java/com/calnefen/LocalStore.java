/*
 * Lazily created singleton that wraps one DiskCache opened on StorageDirs.configDir and stores
 * string values by key.
 */
package com.calnefen;

import java.io.File;

public class LocalStore {
    private static DiskCache store;
    private static LocalStore instance;

    public static synchronized LocalStore getInstance() {

        // If opening fails, the exception is dropped and store stays null; the instance is still
        // created, so no later call retries, and every method then does nothing and returns false
        // or null.
        if (instance == null) {
            String sdkInnerDirPath = StorageDirs.configDir;
            try {
                store = DiskCache.open(new File(sdkInnerDirPath));
            } catch (Exception ignore) {
            }

            instance = new LocalStore();
        }

        return instance;
    }

    public boolean remove(String key) {
        boolean success = false;
        if (store != null) {
            success = store.remove(key);
        }

        return success;
    }

    public void putString(String key, String value) {
        if (store != null) {
            store.put(key, value);
        }
    }

    public String getString(String key) {
        String sdkInnerDirPath = null;
        if (store != null) {
            sdkInnerDirPath = store.get(key);
        }

        return sdkInnerDirPath;
    }
}
