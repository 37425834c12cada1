/*
 * Builds fixed paths under external storage when the class loads, and creates the WaGame and
 * config folders on demand.
 */
package com.calnefen;

import android.os.Environment;

public abstract class StorageDirs {

    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String wagameDir = externalRoot + "/Android/WaGame/";

    public static final String configDir = wagameDir+"config/";

    public static void ensureDirs() {
        // Without mounted external storage, nothing is created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // The parent folder is made before its config child.
        ensureDir(StorageDirs.wagameDir);
        ensureDir(StorageDirs.configDir);
    }

    private static void ensureDir(String dir) {
        if (!FileUtils.isExistingFile(dir)) {
            FileUtils.ensureDirectory(dir, false);
        }
    }

}
