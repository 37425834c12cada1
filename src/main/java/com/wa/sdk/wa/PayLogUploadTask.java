/*
 * Background task that uploads one purchase log file and then drives the PurchaseLogger's queue.
 * doInBackground reads the whole file from the logger's logDir and passes its text to
 * reportPurchaseLog. A disabled logger, a missing file or a read error all yield code -101.
 * onPostExecute runs on the main thread: it clears the uploading flag, calls writeNextLog, deletes
 * the file only after a 200 result on an uncancelled task, removes the name from pendingLogs and
 * starts uploadNextLog.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class PayLogUploadTask extends AsyncTask<Void, Void, WAResult<Void>> {

    public final PurchaseLogger uploader;
    public final String logFileName;

    public PayLogUploadTask(PurchaseLogger uploader, String logFileName) {
        this.uploader = uploader;
        this.logFileName = logFileName;
    }

    @Override
    public final WAResult<Void> doInBackground(Void... voids) {
        // When the logger is disabled no File is built, so the task takes the not-found branch.
        File file = uploader.enabled ? new File(uploader.logDir, logFileName) : null;
        if (file != null && file.exists()) {
            // read content
            FileInputStream fis = null;
            ByteArrayOutputStream byteBuffer = null;
            try {
                fis = new FileInputStream(file);
                byteBuffer = new ByteArrayOutputStream();
                byte[] data = new byte[2048];
                int read;
                // read returns -1 at end of file, which ends the loop; each chunk is at most 2048
                // bytes, and toString later decodes them all with the platform default charset.
                while ((read = (fis.read(data))) > 0) {
                    byteBuffer.write(data, 0, read);
                }
                // upload log
                return PurchaseLogger.reportPurchaseLog(uploader, byteBuffer.toString(), "log file: " + logFileName);
            } catch (IOException e) {
                LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
                // A read failure reports the same -101 code and message as a missing file, so
                // callers cannot tell the two apart.
                return new WAResult<Void>(-101, "Log file not found");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (byteBuffer != null) {
                    try {
                        byteBuffer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {// file not found
            LogUtil.e(Constants.TAG, "Upload pay log file failed, Log file not found: " + logFileName);
            return new WAResult<Void>(-101, "Log file not found");
        }
    }

    @Override
    public final void onPostExecute(WAResult<Void> r) {
        super.onPostExecute(r);
        // reset uploading state
        uploader.uploading = false;
        // write next log
        uploader.writeNextLog();

        boolean canceled = isCancelled();
        if (!canceled && r != null) {
            // Any code other than 200 only logs, and the file stays on disk.
            if (r.getCode() != 200) {
                LogUtil.d(Constants.TAG, "Purchase log file upload failed: " + logFileName);
            } else {
                LogUtil.d(Constants.TAG, "Purchase log file upload success: " + logFileName);
                // delete log file if log upload success
                File file = uploader.enabled ? new File(uploader.logDir, logFileName) : null;
                if (file != null && file.exists()) {
                    if (file.delete()) {
                        LogUtil.d(Constants.TAG, "Purchase log file delete success: " + file.getPath());
                    } else {
                        LogUtil.d(Constants.TAG, "Purchase log file delete failed: " + file.getPath());
                    }
                }
            }
        }
        // remove the task
        uploader.pendingLogs.remove(logFileName);
        // upload next log if have
        uploader.uploadNextLog();
    }
}
