/*
 * Stores string values as files in one directory, one file per key, with optional expiry and
 * limits on total bytes and file count. open returns one instance per directory path and process
 * id. The nested SizeLimiter owns the byte and file counters and a last-access map, and every put,
 * get and remove goes through it so the counters follow the files on disk. A value may begin with
 * a header: a 13-digit save time in milliseconds, a dash, a lifetime in seconds and a space.
 * ExpiryUtil reads that header on get, deleting expired entries and stripping the header from live
 * ones.
 */
package com.calnefen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings("all")
public class DiskCache {

    /**
     * The default byte limit is 50,000,000 bytes. Because defaultMaxFiles is Integer.MAX_VALUE,
     * the file count is in effect unlimited by default.
     */
    private static final long defaultMaxSize = 50 * 1000000;
    private static final int defaultMaxFiles = Integer.MAX_VALUE;
    /**
     * Open instances are keyed by absolute path, "_" and the process id, so reopening a directory
     * in the same process reuses one instance and its limits.
     */
    private static final Map instances = new HashMap();
    private final SizeLimiter store;

    private DiskCache(File directory, long maxSize, int maxFiles) {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + directory.getAbsolutePath());
        }
        store = new SizeLimiter(directory, maxSize, maxFiles);
    }

    public static DiskCache open(File directory) {
        return open(directory, defaultMaxSize, defaultMaxFiles);
    }

    public boolean remove(String key) {
        return store.deleteEntry(key);
    }

    /**
     * The limits apply only when the first instance for a directory is created. Later calls with
     * other limits get the existing instance unchanged.
     */
    public static DiskCache open(File directory, long maxSize, int maxFiles) {
        DiskCache cache = (DiskCache) instances.get(directory.getAbsoluteFile()
                + pidSuffix());
        if (null == cache) {
            cache = new DiskCache(directory, maxSize, maxFiles);
            instances.put(directory.getAbsolutePath() + pidSuffix(), cache);
        }
        return cache;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public void put(String name, String value) {
        File file = store.keyToFile(name);
        // Deleting the old file first subtracts its size and count, so the later registerFile does
        // not count the key twice.
        store.deleteEntry(name);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file), 1024);
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in the finally block, so the counters are updated whether or not the write
            // succeeded.
            store.registerFile(file);
        }
    }

    public String get(String key) {
        // Touching refreshes the entry's access time only when the file exists.
        File file = store.touchFile(key);
        if (!file.exists()) {
            return null;
        }
        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            char[] buffer = new char[1024];
            int count;
            // Reading raw characters keeps line breaks, so a multi-line value comes back intact.
            while ((count = reader.read(buffer)) != -1) {
                result += new String(buffer, 0, count);
            }
            // A value with no valid header never expires. An expired one is deleted and null is
            // returned, as if the key were absent.
            if (ExpiryUtil.isExpired(result)) {
                reader.close();
                remove(key);
                return null;
            }
            result = ExpiryUtil.stripHeader(result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 头部格式：13 位保存时间 + '-' + 有效秒数 + ' '
    private abstract static class ExpiryUtil {
        private static boolean isExpired(byte[] content) {
            String[] header = parseHeader(content);
            if (header == null || header.length != 2) {
                return false; // 头部不存在，永久有效
            }
            String timeStr = header[0];
            String durationStr = header[1];
            while (timeStr.startsWith("0")) timeStr = timeStr.substring(1);
            // Example: for the header "0000000005000-30", dropping the leading zeros gives 5000
            // ms. With a lifetime of 30 seconds, the entry counts as expired once the clock passes
            // 35000 ms.
            long cacheTime = Long.valueOf(timeStr);
            long duration = Long.valueOf(durationStr);
            return System.currentTimeMillis() > cacheTime + duration * 1000;
        }
        private static boolean isExpired(String content) {
            return isExpired(content.getBytes());
        }
        private static String[] parseHeader(byte[] content) {
            if (isValidHeader(content)) {
                String headerTimeText = new String(copyRange(content, 0, 13));
                int headerSpaceIndex = indexOf(content, ' ');
                int maxLifeTimeStop =  headerSpaceIndex;
                // The lifetime spans from just after the dash up to the first space.
                String headerText = new String(copyRange(content, 14, maxLifeTimeStop));
                String[] header = new String[]{headerTimeText, headerText};
                return header;
            }
            return null;
        }
        /**
         * A valid header needs more than 15 bytes, a dash at index 13 and a space after index 14.
         * Both the 13-byte time and the text between the dash and the space must parse as longs;
         * any other content is treated as headerless.
         */
        private static boolean isValidHeader(byte[] content) {
            if (content == null) return false;
            if (content.length <= 15) return false;
            if (content[13] != '-') return false;
            int headerSpaceIndex = indexOf(content, ' ');
            if (headerSpaceIndex <= 14) {
                return false;
            }
            try {
                Long.parseLong(new String(copyRange(content, 0, 13)));
                Long.parseLong(new String(copyRange(content, 14, headerSpaceIndex)));
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }
        private static int indexOf(byte[] content, char value) {
            for (int i = 0; i < content.length; i++) {
                if (content[i] == value) return i;
            }
            return -1;
        }
        private static byte[] copyRange(byte[] original, int from, int to) {
            // The copy length is clamped to the bytes available, so a range that runs past the end
            // is padded with zero bytes.
            int newLength = to - from;
            if (newLength < 0) throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }
        private static String stripHeader(String content) {
            if (content == null || !isValidHeader(content.getBytes())) {
                return content;
            }
            int spaceIndex = content.indexOf(' ');
            // Everything after the first space is the value, so the value itself may contain
            // spaces.
            return content.substring(spaceIndex + 1);
        }
    }


    /**
     * Tracks usage for one cache directory. The counters are atomics and the access map is
     * synchronized because the initial scan fills them from a background thread.
     */
    public class SizeLimiter {
        private final AtomicLong totalBytes;
        private final AtomicInteger fileCount;
        private final long maxBytes;
        private final int maxFiles;
        private final Map lastAccess = Collections
                .synchronizedMap(new HashMap());
        protected File directory;

        private SizeLimiter(File dir, long maxSize, int maxFiles) {
            directory = dir;
            maxBytes = maxSize;
            this.maxFiles = maxFiles;
            totalBytes = new AtomicLong();
            fileCount = new AtomicInteger();
            // The scan runs on its own thread. The counters start at zero and are overwritten with
            // the directory totals when the scan finishes, replacing any changes made in the
            // meantime.
            scanDirectory();
        }
        private boolean deleteEntry(String key) {
            File file = keyToFile(key);
            long size = sizeOf(file);
            // A failed delete, including one on a missing file, returns false and leaves the
            // counters untouched.
            if (!file.delete()) {
                return false;
            }
            totalBytes.addAndGet(-size);
            fileCount.addAndGet(-1);
            lastAccess.remove(file);
            return true;
        }

        private void scanDirectory() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        int totalBytesValue = 0;
                        int fileCountValue = 0;
                        for (File f : files) {
                            totalBytesValue += sizeOf(f);
                            fileCountValue++;
                            // Modification times seed the access map, so after a restart the
                            // eviction order follows the file timestamps.
                            lastAccess.put(f, f.lastModified());
                        }
                        totalBytes.set(totalBytesValue);
                        fileCount.set(fileCountValue);
                    }
                }
            }).start();
        }

        private void registerFile(File f) {
            int fileCountC = fileCount.get();
            // Makes room by count first, evicting the oldest entries until one more file fits. It
            // then evicts by bytes until the new file's length fits.
            while (fileCountC + 1 > maxFiles) {
                totalBytes.addAndGet(-evictOldest());
                fileCountC = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            long length = sizeOf(f);
            long storedSize = totalBytes.get();
            while (storedSize + length > maxBytes) {
                storedSize = totalBytes.addAndGet(-evictOldest());
            }
            totalBytes.addAndGet(length);
            Long now = System.currentTimeMillis();
            // The new time is stored both on disk and in the map, which keeps the two orders
            // consistent across restarts.
            f.setLastModified(now);
            lastAccess.put(f, now);
        }

        private File touchFile(String key) {
            File file = keyToFile(key);
            Long now = System.currentTimeMillis();
            if (file.exists()) {
                file.setLastModified(now);
                lastAccess.put(file, now);
            }
            return file;
        }

        private File keyToFile(String key) {
            // The file name is the key's hashCode in decimal, so keys with equal hash codes share
            // one file.
            return new File(directory, key.hashCode() + "");
        }

        private long sizeOf(File value) {
            return value.length();
        }

        private long evictOldest() {
            if (lastAccess.isEmpty()) {
                return 0;
            }
            Set accessSet = lastAccess.entrySet();
            Object oldestKey = null;
            Long oldestAccess = null;
            // Iterating a synchronized map's entry set requires holding the map's lock; otherwise
            // a concurrent put could break the iteration.
            synchronized (lastAccess) {
                Iterator iterator = accessSet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (oldestKey == null) {
                        oldestKey = entry.getKey();
                        oldestAccess = (Long) entry.getValue();
                    } else {
                        Long accessTime = (Long) entry.getValue();
                        if (accessTime < oldestAccess) {
                            oldestAccess = accessTime;
                            oldestKey = entry.getKey();
                        }
                    }
                }
            }
            // Example: with entries last accessed at 100 and 40 ms, the 40 ms file is picked. Its
            // size is read before deletion and returned so the caller can subtract it. The map
            // entry is dropped once the file is gone.
            File oldest = (File) oldestKey;
            long fileSize = sizeOf(oldest);
            if (oldest.delete() || !oldest.exists()) {
                lastAccess.remove(oldest);
            }
            return fileSize;
        }
    }
}
