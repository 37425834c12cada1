package com.wa.sdk.wa;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Uploads the crash cache files that CrashLogScanTask collected in owner.reportedKeys, one request
 * each. A file is deleted and its key dropped once the server answers 200; failed files stay for
 * the next scan. owner.reporting is cleared at the end, so a later scan can queue a new upload.
 */
public final class CrashReportRunnable implements Runnable {

    public final CrashHandler owner;

    public CrashReportRunnable(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ArrayList<String> paths;
        synchronized (owner.reportedKeys) {
            paths = new ArrayList<>(owner.reportedKeys);
        }
        try {
            for (String path : paths) {
                File file = new File(path);
                boolean done = !file.exists() || report(file);
                if (done) {
                    if (file.exists() && !file.delete()) {
                        LogUtil.w(Constants.TAG, "Crash log file not deleted: " + path);
                    }
                    synchronized (owner.reportedKeys) {
                        owner.reportedKeys.remove(path);
                    }
                }
            }
        } finally {
            owner.reporting = false;
        }
    }

    /**
     * Sends one crash. The request is signed with the app id, key and client id recorded at crash
     * time. Returns true when the server accepted it; an unreadable file also counts as done, so it
     * is not sent again.
     */
    private boolean report(File file) {
        CrashBean bean;
        try {
            bean = readCrash(file);
        } catch (Exception e) {
            LogUtil.e(Constants.TAG, "Crash log file unreadable: " + file.getPath() + "\n" + LogUtil.getStackTrace(e));
            return true;
        }

        String appId = bean.getSdkInfoValue("appId");
        String appKey = bean.getSdkInfoValue("appKey");
        String clientId = bean.getSdkInfoValue("clientId");
        String sdkVer = bean.getSdkInfoValue("sdkVer");
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(appId + appKey + clientId + sdkVer + bean.timestamp);
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("Crash report sign error: "), Constants.TAG);
        }

        // appKey is only signed, never sent.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("appId", appId);
        params.put("clientId", clientId);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", sdkVer);
        params.put("userId", bean.getSdkInfoValue("userId"));
        params.put("ots", bean.timestamp);
        params.put("exception", bean.exception);
        params.put("deviceInfo", new JSONObject(bean.deviceInfo).toString());
        params.put("appInfo", new JSONObject(bean.appInfo).toString());
        params.put("sdkInfo", new JSONObject(bean.sdkInfo).toString());
        params.put("extInfo", bean.extInfo);
        params.put("osign", sign);

        try {
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/crash_report.do";
            HttpResult<String> result = HttpRequest.httpPostRequest(Constants.TAG, url, params);
            LogUtil.d(Constants.TAG, "Crash report response: " + result.getResponseData());
            if (200 != result.getResponseCode()) {
                return false;
            }
            return 200 == new JSONObject(result.getResponseData()).optInt("code");
        } catch (Exception e) {
            ErrorLogUtil.logException(e, new StringBuilder("Crash report error: "), Constants.TAG);
            return false;
        }
    }

    /**
     * Reads the JSON that CrashHandler.saveCacheFile wrote: "device", "app" and "sdk" objects,
     * "timestamp" and "exception".
     */
    private static CrashBean readCrash(File file) throws IOException, org.json.JSONException {
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        }
        JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        CrashBean bean = new CrashBean();
        copyInto(json.optJSONObject("device"), bean.deviceInfo);
        copyInto(json.optJSONObject("app"), bean.appInfo);
        copyInto(json.optJSONObject("sdk"), bean.sdkInfo);
        bean.timestamp = json.optLong("timestamp");
        bean.exception = json.optString("exception", "");
        bean.extInfo = bean.getSdkInfoValue("extInfo");
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static void copyInto(JSONObject source, TreeMap target) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.optString(key, ""));
        }
    }
}
