/*
 * Filesystem helpers on java.io.File for creating or emptying a directory, testing for a regular
 * file and deleting a whole tree; ensureDirectory builds on getParentPath and deleteRecursively.
 */
package com.calnefen;

import android.text.TextUtils;

import java.io.File;

public abstract class FileUtils {

    /**
     * Appending the separator and then taking the parent yields the path itself without a trailing
     * separator, e.g. "/a/b" becomes "/a/b/" and then "/a/b"; a bare "/" reduces to "" and returns
     * false. With isClear, an existing directory is deleted and recreated empty, and the result is
     * that of mkdirs.
     */
    public static boolean ensureDirectory(String path, boolean isClear) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String separator = File.separator;
        String endWithFileSeparator = path;
        if (!path.endsWith(separator)) {
            endWithFileSeparator += separator;
        }
        String dirPath = getParentPath(endWithFileSeparator);
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dirFile = new File(dirPath);
        if (dirFile.exists()) {
            if (isClear) {
                deleteRecursively(dirPath);
                return dirFile.mkdirs();
            }
            return true;
        }
        return dirFile.mkdirs();
    }

    /**
     * Returns everything before the last separator, or "" when there is none; null or empty input
     * comes back unchanged.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String separator = File.separator;
        int index = path.lastIndexOf(separator);
        if (index == -1) {
            return "";
        }
        return path.substring(0, index);
    }

    public static boolean isExistingFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Results of deleting children are ignored, and the returned value is that of deleting the top
     * entry, which fails for a directory that still holds anything. An empty or absent path counts
     * as success, and an existing entry that is neither file nor directory returns false.
     */
    public static boolean deleteRecursively(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File fileOrDirectory = new File(filePath);
        if (!fileOrDirectory.exists()) {
            return true;
        } else if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] childFiles = fileOrDirectory.listFiles();
            if (childFiles != null) {
                for (File f : childFiles) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteRecursively(f.getAbsolutePath());
                    }
                }
            }
            return fileOrDirectory.delete();
        }
        return false;
    }
}
