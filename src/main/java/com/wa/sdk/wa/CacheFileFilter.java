/*
 * Accepts only file names that start with Cache_, whatever the directory.
 */
package com.wa.sdk.wa;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 类 说 明：缓存文件过滤器
 */
public final class CacheFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("Cache_");
    }
}
