/*
 * Records uncaught exceptions to disk before the process ends. uncaughtException first fills the
 * three TreeMaps with device, package and SDK details, then writes a plain-text .log report and a
 * JSON .cache file under the external cache directory, and finally hands the exception to the
 * previous handler or ends the process itself. The maps are shared fields, so each crash
 * overwrites the same keys, and output lists keys in sorted order. contextRef must be set before a
 * crash arrives, because collectDeviceInfo and both writers read it.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance = null; // CrashHandler实例
    public final TreeMap<String, String> deviceInfo = new TreeMap<>(); // 设备信息
    public final TreeMap<String, String> appInfo = new TreeMap<>(); // 应用程序信息
    public final TreeMap<String, String> sdkInfo = new TreeMap<>(); // SDK信息
    public final TreeSet<String> reportedKeys = new TreeSet<>();

    /**
     * Held weakly; both file writers return without writing when the context has been collected.
     */
    public WeakReference<Context> contextRef;

    public Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

    public boolean initialized = false;
    public boolean reporting = false;

    /**
     * 获取异常的堆栈信息
     */
    public static String getStackTrace(Throwable t) {
        final Writer writer = new StringWriter();
        final PrintWriter pw = new PrintWriter(writer);
        Throwable cause = t;

        // Prints each throwable in the cause chain in turn, outermost first, into one string; a
        // null argument skips the loop and yields an empty string.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();
        String result = writer.toString();
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the maps from Build constants, the app's PackageInfo and WASdkProperties; TreeMap.put
     * replaces earlier values, so calling this on every crash does not grow the maps.
     */
    private void collectDeviceInfo() {
        // Build Information
        deviceInfo.put("Build.HARDWARE", Build.HARDWARE);
        deviceInfo.put("Build.MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("Build.FINGERPRINT", Build.FINGERPRINT);
        deviceInfo.put("Build.BOARD", Build.BOARD);
        deviceInfo.put("Build.PRODUCT", Build.PRODUCT);
        deviceInfo.put("Build.DEVICE", Build.DEVICE);
        deviceInfo.put("Build.MODEL", Build.MODEL);
        deviceInfo.put("Build.BOOTLOADER", Build.BOOTLOADER);
        deviceInfo.put("Build.BRAND", Build.BRAND);

        try {
            String[] abis = Build.SUPPORTED_ABIS;
            // ABIs are joined as "[a,b]": for arm64-v8a and armeabi-v7a the builder holds
            // "[arm64-v8a,armeabi-v7a," and the trailing comma is removed before "]" is added.
            StringBuilder supportedAbis = new StringBuilder("[");
            for (String abi : abis) {
                supportedAbis.append(abi).append(",");
            }

            supportedAbis.deleteCharAt(supportedAbis.lastIndexOf(","));
            supportedAbis.append("]");
            deviceInfo.put("Build.SUPPORTED_ABIS", supportedAbis.toString());
        } catch (NoSuchFieldError e) {
            try {
                deviceInfo.put("Build.CPU_ABI", Build.CPU_ABI);
                deviceInfo.put("Build.CPU_ABI2", Build.CPU_ABI2);
            } catch (Exception ex) {
                //nothing
            }
        }

        // Android Version
        deviceInfo.put("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
        deviceInfo.put("Build.VERSION.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));

        // Application Information
        Context context = contextRef.get();
        // Without a live context the package section is skipped and appInfo keeps whatever it
        // already held.
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    // A null versionName becomes an empty string so that entry is never null.
                    String versionName = pi.versionName == null ? "" : pi.versionName;
                    String versionCode = String.valueOf(pi.versionCode);

                    appInfo.put("packageName", pi.packageName);
                    appInfo.put("versionName", versionName);
                    appInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e(Constants.TAG, "an error occured when collect package info:" + LogUtil.getStackTrace(e));
            }
        }

        // SDK Information
        sdkInfo.put("sdkVer", WASdkVersion.SDK_VER);
        // Only the JSON cache file includes these SDK values; the .log report writes the device
        // and app sections.
        sdkInfo.put("sdkId", WASdkProperties.getInstance().getSdkId());
        sdkInfo.put("patchId", String.valueOf(WASdkProperties.getInstance().getPatchId()));
        sdkInfo.put("patchVer", String.valueOf(WASdkProperties.getInstance().getPatchVersion()));
        sdkInfo.put("clientId", WASdkProperties.getInstance().getClientId());
        sdkInfo.put("appId", WASdkProperties.getInstance().getSdkAppId());
        sdkInfo.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        sdkInfo.put("userId", WASdkProperties.getInstance().getUserId());
        sdkInfo.put("extInfo", WASdkProperties.getInstance().getSdkFingerId());
    }

    /**
     * Builds a readable report of sorted key=value lines for device info, then app info, then the
     * full stack trace.
     */
    private void saveCrashInfo2File(Throwable ex) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();

        sb.append("Device information:\n");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        sb.append("\nApplication information:\n");
        for (Map.Entry<String, String> entry : appInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        sb.append("\nError information:\n");
        sb.append(getStackTrace(ex));

        try {
            long timestamp = System.currentTimeMillis();
            // SSSS pads milliseconds to four digits, so millisecond 7 appears as 0007 in the file
            // name.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault());
            String time = formatter.format(new Date(timestamp));
            String fileName = "crash_" + time + ".log";

            // Nothing is written when external storage is unavailable or the crash directory
            // cannot be created.
            if (FileUtil.hasExternalStorage()) {
                File dir = new File(FileUtil.getExternalCacheDir(context), "/log/crash");
                if (dir.exists() || dir.mkdirs()) {
                    FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
                    // The finally closes the stream even when write fails; that failure then
                    // reaches the outer catch and is only logged.
                    try {
                        fos.write(sb.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogUtil.logException(e, new StringBuilder("an error occur while writing file..."), Constants.TAG);
        }
    }

    /**
     * 保存缓存文件
     */
    private void saveCacheFile(Context context, Throwable ex) {
        // Builds one JSON object with device, app and sdk sub-objects plus a timestamp and the
        // stack trace, and writes it as a single .cache file.
        if (context == null) {
            return;
        }

        JSONObject jsonData = new JSONObject();
        FileOutputStream fos = null;

        try {
            // device information
            JSONObject jsonDevice = new JSONObject();
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                // putOpt skips entries whose key or value is null, so such a field is simply
                // absent from the JSON.
                jsonDevice.putOpt(entry.getKey(), entry.getValue());
            }

            jsonData.putOpt("device", jsonDevice);

            // app information
            JSONObject jsonApp = new JSONObject();
            for (Map.Entry<String, String> entry : appInfo.entrySet()) {
                jsonApp.putOpt(entry.getKey(), entry.getValue());
            }

            jsonData.putOpt("app", jsonApp);

            // sdk information
            JSONObject jsonSdk = new JSONObject();
            for (Map.Entry<String, String> entry : sdkInfo.entrySet()) {
                jsonSdk.putOpt(entry.getKey(), entry.getValue());
            }

            jsonData.putOpt("sdk", jsonSdk);

            // crash timestamp
            jsonData.putOpt("timestamp", WAUtil.getCurrentTimestamp());
            jsonData.putOpt("exception", getStackTrace(ex));

            long timestamp = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault());
            String time = formatter.format(new Date(timestamp));
            String fileName = "crash_" + time + ".cache";

            if (FileUtil.hasExternalStorage()) {
                File dir = new File(FileUtil.getExternalCacheDir(context), "/crash/cache");
                // The mkdirs result is not checked; if the directory is still missing, opening the
                // stream throws FileNotFoundException, which is logged below.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                fos = new FileOutputStream(new File(dir, fileName));
                fos.write(jsonData.toString().getBytes());
                fos.flush();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            LogUtil.e(Constants.TAG, "an error occurred while initialed writing file..." + LogUtil.getStackTrace(e));
        } catch (Exception e) {
            LogUtil.e(Constants.TAG, "an error occurred while writing file..." + LogUtil.getStackTrace(e));
        } finally {
            // fos stays null when storage is absent or opening failed, so close is only attempted
            // on an opened stream.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 重写该方法,实现UncaughtException处理
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable skips reporting but still goes through the hand-off and exit below.
        if (ex != null) {
            collectDeviceInfo();
            saveCrashInfo2File(ex);
            saveCacheFile(contextRef.get(), ex);
        }

        // When the previous handler completes normally this method returns at once, so the sleep
        // and kill below run only when there is no previous handler or it throws.
        if (defaultHandler != null) {
            try {
                // 调用系统默认的处理
                defaultHandler.uncaughtException(thread, ex);
                return;
            } catch (Exception e) {
                ErrorLogUtil.logException(e, new StringBuilder("error : "), Constants.TAG);
            }
        }

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            LogUtil.e(Constants.TAG, "error : " + LogUtil.getStackTrace(e));
        }

        // 退出程序
        Process.killProcess(Process.myPid());
        // Follows the kill as a second way to end the process, with exit status 1.
        System.exit(1);
    }
}
