/*
 * Accepts only names ending in ".cache", with case-sensitive matching; the directory is ignored.
 */
package com.wa.sdk.wa;

import java.io.File;
import java.io.FilenameFilter;

public final class CrashLogFileFilter implements FilenameFilter {
    public CrashLogFileFilter() {
    }

    @Override
    public boolean accept(File file, String name) {
        return name.endsWith(".cache");
    }
}
