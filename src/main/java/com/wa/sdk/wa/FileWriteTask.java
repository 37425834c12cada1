/*
 * Appends one queued PayLog message to a log file as UTF-8 and records the file name in the
 * logger's fileLocks map. It then hands control back to PurchaseLogger so the next pending entry
 * is written. This chains writes one after another through the writing flag and pendingLogs.
 */
package com.wa.sdk.wa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public final class FileWriteTask implements Runnable {
    public final PurchaseLogger logger;
    public final File file;
    public final PayLog content;

    public FileWriteTask(PurchaseLogger logger, File file, PayLog content) {
        this.logger = logger;
        this.file = file;
        this.content = content;
    }

    @Override
    public final void run() {
        FileOutputStream fos = null;

        try {
            // Opened in append mode, so each run adds to the end of the file instead of
            // overwriting it.
            fos = new FileOutputStream(file, true);
            fos.write(content.message.getBytes(Charset.forName("UTF-8")));
            fos.flush();
            // Files that already have an entry keep their current value; only a new name gets
            // FALSE.
            if (!logger.fileLocks.containsKey(file.getName())) {
                logger.fileLocks.put(file.getName(), Boolean.FALSE);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            
            // This runs in finally, so even a failed open or write releases the writing flag and
            // keeps draining pendingLogs.
            logger.writing = false;
            if (!logger.pendingLogs.isEmpty()) {
                logger.writeNextLog();
            }
        }

    }
}
