/*
 * Uploads one purchase log file through PurchaseLogger and deletes it once the server answers 200.
 * It reads the whole file into memory and sends it with a label naming the file. It then hands
 * control back to the logger: it clears the uploading flag and starts the next pending write, then
 * drops the file's lock entry and starts the next upload. These hand-back steps run after every
 * outcome, so a failed file does not stall either queue.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LogUploadTask implements Runnable {
    public final PurchaseLogger uploader;
    public final String fileName;

    public LogUploadTask(PurchaseLogger uploader, String fileName) {
        this.uploader = uploader;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        // When the uploader is disabled, logFile stays null and the task goes straight to the
        // not-found result, -101.
        File logFile = uploader.enabled ? new File(uploader.logDir, fileName) : null;
        WAResult<String> result;
        if (logFile != null && logFile.exists()) {
            InputStream in = null;
            ByteArrayOutputStream bos = null;
            try {
                in = new FileInputStream(logFile);
                bos = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024 * 2];
                // Reads in 2 KB chunks until read returns -1 at end of file. toString then decodes
                // the bytes with the platform default charset.
                while ((len = in.read(buf)) > 0) {
                    bos.write(buf, 0, len);
                }
                bos.flush();

                result = PurchaseLogger.reportPurchaseLog(uploader, bos.toString(), "log file: " + fileName);
            } catch (IOException e) {
                LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
                result = new WAResult<String>(-101, "Log file not found");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.e(Constants.TAG, "Upload pay log file failed, Log file not found: " + fileName);
            result = new WAResult<String>(-101, "Log file not found");
        }
        // The uploading flag is cleared and the next pending write started before the result is
        // checked, whether or not the upload worked.
        uploader.uploading = false;
        uploader.writeNextLog();

        // A failed upload keeps the file on disk; on success the file is deleted only if it still
        // exists.
        if (result.getCode() != 200) {
            LogUtil.d(Constants.TAG, "Purchase log file upload failed: " + fileName);
        } else {
            LogUtil.d(Constants.TAG, "Purchase log file upload success: " + fileName);
            if (logFile != null && logFile.exists() && logFile.delete()) {
                LogUtil.d(Constants.TAG, "Purchase log file delete success: " + logFile.getPath());
            } else {
                LogUtil.d(Constants.TAG, "Purchase log file delete failed: " + logFile.getPath());
            }
        }

        // The file's lock entry is released only after the delete attempt, and then the next
        // queued upload is started.
        uploader.fileLocks.remove(fileName);
        uploader.uploadNextLog();
    }
}
