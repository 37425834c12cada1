/*
 * Gathers crash log files from the "crash/cache" folder under the external cache directory into
 * CrashHandler's reportedKeys. It then queues one CrashReportRunnable on WAExecutor when no upload
 * is running, the handler is initialized, paths were found and the network is connected.
 */
package com.wa.sdk.wa;

import android.content.Context;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;

import java.io.File;

public final class CrashLogScanTask implements Runnable {

    public final CrashHandler owner;
    public final Context context;

    public CrashLogScanTask(CrashHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        File fileDir = new File(FileUtil.getExternalCacheDir(context), "/crash/cache");
        if (!fileDir.exists()) {
            return;
        }
        // Only files accepted by CrashLogFileFilter are listed, and each is recorded by its full
        // path string.
        File[] reportFiles = fileDir.listFiles(new CrashLogFileFilter());
        for (File reportFile : reportFiles) {
            if (reportFile.isFile() && reportFile.exists()) {
                LogUtil.d(Constants.TAG, "Scan a crash log file: " + reportFile.getPath());
                owner.reportedKeys.add(reportFile.getPath());
            }
        }
        // reporting stays true while a queued upload runs (CrashReportRunnable clears it).
        if (!owner.reporting) {
            if (owner.initialized
                    && !owner.reportedKeys.isEmpty()
                    && WANetworkManager.getInstance().isNetworkConnected()) {
                // The flag is set before the task is queued, so a later scan sees reporting and
                // does not queue a second upload.
                owner.reporting = true;
                WAExecutor.getInstance().addExecTask(new CrashReportRunnable(owner));
            }
        }
    }

}
