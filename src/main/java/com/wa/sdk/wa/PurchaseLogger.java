/*
 * Keeps purchase log entries in daily files under an app storage directory, and uploads them when
 * the online client parameter asks for it. log formats an entry and either hands it to
 * ResponseCheckTask on WAExecutor, when the upload flag is 1, or queues it. writeNextLog takes one
 * queued entry at a time and starts a TaskThread running a FileWriteTask, and the writing flag
 * keeps one write in flight. fileLocks maps each known file name to a locked flag; uploadNextLog
 * locks one file while it uploads, so writes to that file are requeued. Only init sets enabled and
 * logDir, so nothing is written before init succeeds.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内购日志记录器
 */

public final class PurchaseLogger {
    public static PurchaseLogger instance;
    /**
     * PayLog entries waiting to be written; writes take them from the head, oldest first.
     */
    public final ArrayDeque pendingLogs = new ArrayDeque();
    /**
     * File names are this date plus ".log", so all entries from one local day share a file.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    public final TreeMap fileLocks = new TreeMap(); //{fileName, status}status: true=locked;false=writable;
    public File logDir = null;
    /**
     * True while a write is in flight; enqueue and init check it before starting another write.
     */
    public boolean writing = false;
    public boolean enabled = false;
    public boolean uploading = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PurchaseLogger getInstance() {
        synchronized (PurchaseLogger.class) {
            if (instance == null) {
                instance = new PurchaseLogger();
            }
            return instance;
        }
    }

    /**
     * A repeat call on an enabled logger only prunes old files and resumes writing queued entries.
     * The first call prefers the external app files directory and falls back to internal storage
     * when that is unavailable. If the directory cannot be created, the logger stays disabled.
     */
    public final void init(Context context) {
        if (this.enabled) {
            this.cleanupLogFiles();
            if (!this.writing) {
                if (!this.pendingLogs.isEmpty()) {
                    this.writeNextLog();
                }
            }
            return;
        }
        File parent = context.getExternalFilesDir(null);
        if (parent == null) {
            parent = context.getFilesDir();
            this.logDir = new File(parent, "purchase/log");
        } else {
            this.logDir = new File(parent, "purchase/log");
        }

        if (!this.logDir.exists()) {
            if (!this.logDir.mkdirs()) {
                this.enabled = false;
                return;
            }
        }

        this.enabled = true;
        this.cleanupLogFiles();
        if (!this.writing) { //未写入
            if (!this.pendingLogs.isEmpty()) { //有待写内容
                this.writeNextLog();
            }
        }
    }

    /**
     * Empty messages are dropped. Each entry is "@@" and the timestamp, " / " and the order id (or
     * FILE when none is given), " / " and the tag with a colon, then the message on the next line
     * and a blank line.
     */
    public final void log(String orderId, String tag, String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("@@").append(this.timestampFormat.format(new Date(System.currentTimeMillis())))
                .append(" / ").append(StringUtil.isEmpty(orderId) ? "FILE" : orderId)
                .append(" / ").append(tag).append(":")
                .append("\n").append(message).append("\n\n");

        PayLog payLog = new PayLog(orderId,
                this.dateFormat.format(new Date(System.currentTimeMillis())) + ".log",
                builder.toString());
        WAParameterResult result = WASdkOnlineParameter.getInstance().getClientParameter();
        // When no client parameters are loaded, the entry is queued as well.
        if (result != null && result.getUploadPurchaseLog() == 1) { //需要上传内购日志
            WAExecutor.getInstance().addExecTask(new ResponseCheckTask(this, payLog));
        } else {
            this.enqueue(payLog);
        }
    }

    public final void enqueue(PayLog payLog) {
        synchronized (this.pendingLogs) {
            this.pendingLogs.add(payLog);
        }

        if (!this.writing) { //当前没有任务在写入
            this.writeNextLog();
        }
    }

    /**
     * While the logger is disabled, the writing flag is cleared so the branch below runs. Each
     * polled entry then gets a null file and is dropped with an error log, and the recursion
     * handles the rest of the queue the same way.
     */
    public final void writeNextLog() {
        if (!this.enabled) {
            this.writing = false;
        }

        if (!this.writing) { //当前没有任务在写入
            this.writing = true;
            PayLog payLog = (PayLog) this.pendingLogs.poll();
            // Entries with empty messages are skipped, and the next one is tried right away.
            if (payLog == null || StringUtil.isEmpty(payLog.message)) {
                this.writing = false;
                if (!this.pendingLogs.isEmpty()) { //有待写入的
                    this.writeNextLog();
                }
                return;
            }
            String fileName = payLog.filename;
            File logFile;
            if (!this.enabled) {
                logFile = null;
            } else {
                logFile = new File(this.logDir, fileName);
            }

            if (logFile == null) {
                this.writing = false;
                if (!this.pendingLogs.isEmpty()) { //有待写入的
                    this.writeNextLog();
                }
                LogUtil.e(Constants.TAG, "WAPurchaseLogger--write pay log to file error: get log file failed!");
                return;
            }

            // A file locked for upload sends the entry back to the tail of the queue. No retry is
            // scheduled here, so the next attempt comes from a later enqueue or init.
            if (this.fileLocks.containsKey(logFile.getName()) && (boolean) this.fileLocks.get(logFile.getName())) { //文件被锁定
                LogUtil.e(Constants.TAG, "WAPurchaseLogger--write pay log to file error--file locked/" + logFile.getPath());
                this.pendingLogs.add(payLog);
                this.writing = false;
                return;
            }

            // The write runs on a separate thread built from the task, with writing left true.
            FileWriteTask task = new FileWriteTask(this, logFile, payLog);
            TaskThread taskThread = new TaskThread(this, task);
            taskThread.start();
        }
    }

    /**
     * Deletes files that LogFileFilter matches against a cutoff 7 days back (7×24×3600×1000 =
     * 604,800,000 ms before now), and drops their lock entries only when the delete succeeds. It
     * then registers every remaining file as unlocked, leaving existing entries untouched, and
     * finally tries an upload.
     */
    public final void cleanupLogFiles() {
        if (!this.enabled) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date expireDate = new Date(System.currentTimeMillis() - (long) 7 * 24 * 3600 * 1000);
        File[] expireFiles = this.logDir.listFiles(new LogFileFilter(dateFormat, expireDate));
        if (expireFiles != null && expireFiles.length > 0) {
            for (File expireFile : expireFiles) {
                if (expireFile.delete()) {
                    fileLocks.remove(expireFile.getName());
                }
            }
        }

        File[] logFiles = this.logDir.listFiles();
        if (logFiles != null && logFiles.length > 0) {
            for (File logFile : logFiles) {
                if (!fileLocks.containsKey(logFile.getName())) {
                    fileLocks.put(logFile.getName(), false);
                }
            }
        }
        uploadNextLog();
    }

    /**
     * Does nothing unless the logger is enabled, no upload is running and the client parameter's
     * upload flag is 1. The greatest file name in key order is locked and the uploading flag set
     * before both upload tasks start, so writes to that file are requeued and no second upload
     * begins.
     */
    public final void uploadNextLog() {
        if (!this.enabled) {
            return;
        }

        if (this.uploading) {
            return;
        }

        WAParameterResult res = WASdkOnlineParameter.getInstance().getClientParameter();
        if (res == null || res.getUploadPurchaseLog() != 1) {
            return;
        }

        if (fileLocks.size() > 0) {
            try {
                String fileName = (String) fileLocks.lastKey();
                fileLocks.put(fileName, true);
                this.uploading = true;
                final PayLogUploadTask task = new PayLogUploadTask(this, fileName);
                task.execute();
                WAExecutor.getInstance().addExecTask(new LogUploadTask(this, fileName));
            } catch (NoSuchElementException e) {
                LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
            }
        }
    }

    /**
     * Signs the SDK version, OS, client id, app id, app key, user id, timestamp and file name,
     * concatenated in that order, then posts them with the message as extInfo. Returns -205 when
     * hashing, the request or JSON parsing fails, 400 for a non-200 HTTP status, and otherwise the
     * body's code and message.
     */
    public static WAResult reportPurchaseLog(PurchaseLogger instance, String filename, String message) {
        // Read once, so the signed timestamp and the sent field are the same value.
        long timestamp = WAUtil.getCurrentTimestamp();
        String sign = "";
        StringBuilder builder = new StringBuilder();
        builder.append(WASdkVersion.SDK_VER)
                .append(WASdkProperties.getInstance().getOS())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getUserId())
                .append(timestamp)
                .append(StringUtil.isEmpty(filename) ? "" : filename);
        try {
            sign = WAUtil.getMD5Hex(builder.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(Constants.TAG, "Query products request sign error:" + LogUtil.getStackTrace(e));
            return new WAResult<>(-205, "Get MD5 signature failed");
        }

        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("sdkVer", WASdkVersion.SDK_VER);
        paramsMap.put("os", WASdkProperties.getInstance().getOS());
        paramsMap.put("clientId", WASdkProperties.getInstance().getClientId());
        paramsMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        paramsMap.put("userId", WASdkProperties.getInstance().getUserId());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("logInfo", StringUtil.isEmpty(filename) ? "" : filename);
        paramsMap.put("extInfo", StringUtil.isEmpty(message) ? "" : message);
        paramsMap.put("osign", sign);

        String requestUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl()
                + "/v1/client_purchase_log.do";
        WAResult result = new WAResult();
        try {
            HttpResult<String> response = HttpRequest.httpPostRequest(Constants.TAG,
                    requestUrl,
                    paramsMap);
            String responseData = response.getResponseData();
            if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(responseData);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("message");
                result.setCode(code);
                result.setMessage(msg);
            } else {
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                result.setMessage("Http request error");
            }
        } catch (IOException | JSONException e) {
            LogUtil.d(Constants.TAG, "Report purchase log -- Exception:" + LogUtil.getStackTrace(e));
            result.setCode(-205);
            result.setMessage(LogUtil.getStackTrace(e));
        }
        return result;
    }
}
