package com.wa.sdk.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File helpers for the SDK's cache directories.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** True when external storage is mounted for reading and writing. */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's external cache directory, or its internal cache directory when there is none. */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** Deletes everything inside the directory and keeps the directory itself. */
    public static void clearDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDir(file);
            }
            file.delete();
        }
    }
}
