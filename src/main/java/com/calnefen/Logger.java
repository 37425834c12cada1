/*
 * Routes SDK logging to android.util.Log under the tag "USDK", prefixing the text with a method
 * name when one is given. Error and warning always print; verbose, debug and info print only when
 * debug is enabled. That is checked on every call and holds when SdkGlobals.isDefaultPlugin() is
 * true or a file named "debug" exists in StorageDirs.configDir. Exceptions can be appended to a
 * message as a full stack trace string.
 */
package com.calnefen;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK使用Log时使用Logger统一管理, 不要再用Log了
 * <p>
 * 调试模式下打印全部日志，否则只打印Error和Warning
 */
public abstract class Logger {

    /**
     * 细节日志
     */
    public static void logVerbose(String method, String text) {
        printLog(Log.VERBOSE, "USDK", method, text);
    }

    /**
     * 警告日志
     */
    public static void logWarn(String method, String text) {
        printLog(Log.WARN, "USDK", method, text);
    }

    /**
     * 警告日志
     */
    public static void logWarn(String text) {
        printLog(Log.WARN, "USDK", "", text);
    }

    /**
     * 调试日志
     */
    public static void logDebug(String text) {
        printLog(Log.DEBUG, "USDK", "", text);
    }

    /**
     * 错误日志（方法以外的)
     */
    public static void logError(String text) {
        printLog(Log.ERROR, "USDK", "", text);
    }

    /**
     * 错误日志（方法以外的)
     */
    public static void logError(String text, Throwable throwable) {
        String throwableMessage = "";
        if (throwable != null) {
            // The whole trace is joined into one message, as "text >>> exception:" followed by the
            // printed stack.
            throwableMessage = " >>> exception:" + getStackTraceString(throwable);
        }
        printLog(Log.ERROR, "USDK", "", text + throwableMessage);
    }

    /**
     * 打印日志
     *
     * @param level  日志等级
     * @param tag    日志标签
     * @param method 方法名
     * @param text   日志文本内容
     */
    private static void printLog(int level, String tag, String method, String text) {
        // With method "add" and text "x" the line becomes "add: x"; the single-argument helpers
        // pass "" and get no prefix.
        if (!TextUtils.isEmpty(method)) {
            text = method + ": " + text;
        }
        switch (level) {
            case Log.VERBOSE:
                // The flag file is checked on every gated call, so creating or deleting it takes
                // effect without a restart, at the cost of a file check per log line.
                if (isDebugEnabled()) {
                    Log.v(tag, text);
                }
                break;
            case Log.DEBUG:
                if (isDebugEnabled()) {
                    Log.d(tag, text);
                }
                break;
            case Log.INFO:
                if (isDebugEnabled()) {
                    Log.i(tag, text);
                }
                break;
            case Log.ERROR:
                Log.e(tag, text);
                break;
            case Log.WARN:
                Log.w(tag, text);
                break;
            // Any other level, such as ASSERT, is dropped silently.
            default:
                break;
        }
    }

    /**
     * 获取堆栈信息
     */
    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "throwable is null";
        }
        String result = "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Closing the PrintWriter flushes the trace into sw before it is read.
        pw.close();
        result = sw.toString();
        try {
            sw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否开启日志
     *
     * @return true or false
     */
    private static boolean isDebugEnabled() {
        boolean hasDebugFlagFile = false;
        try {
            // Any failure of the file check counts as no flag file.
            hasDebugFlagFile = FileUtils.isExistingFile(StorageDirs.configDir + "debug");
        } catch (Exception e) {
        }
        return SdkGlobals.isDefaultPlugin() ||
                hasDebugFlagFile;
    }
}
