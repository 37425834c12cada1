/*
 * Performs blocking HTTP GET and POST calls over HttpURLConnection and returns the status code,
 * status message and UTF-8 body as an HttpResult. Both calls build a query string with
 * getParamsString, which sorts keys and can URL-encode values; POST writes it as the body and GET
 * appends it to the URL. Bodies are drained by readFromStream. When the connection reports a
 * missing page or a cut-off stream, the error stream is read instead, so the server's error body
 * still reaches the caller. Every connection is disconnected in a finally block, and both connect
 * and read time out after ten seconds.
 */
package com.wa.sdk.common.http;

import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public final class HttpRequest {
    /**
     * Charset used both to encode outgoing parameters and to decode response bodies.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final int HTTP_BUFFER_SIZE = 8192;

    /**
     * Timeouts are in milliseconds, so connecting and each read give up after ten seconds.
     */
    private static final int READ_TIMEOUT = 10000;
    private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * A missing page or an EOF becomes a result built from the error stream. Any other
     * IOException, such as an unreachable host or a timeout, is thrown to the caller after the
     * output stream and connection are closed.
     */
    public static HttpResult<String> httpPostRequest(String tag, String url, Map<String, ?> paramsMap) throws IOException {
        if (StringUtil.isEmpty(tag)) {
            // An empty tag falls back to the SDK's default log tag.
            tag = "WASDK_BASE_5.10.0";
        }
        HttpURLConnection urlConnection = null;
        String tempTag = "HttpRequest-POST\nUrl: " + url + "\n";
        OutputStream wr = null;
        HttpResult<String> result = null;
        try {
            URL realUrl = new URL(url);
            urlConnection = (HttpURLConnection) realUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            // With no parameters nothing is written, so the request goes out with an empty body.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                String paramsStr = getParamsString(paramsMap, true, true);
                LogUtil.d(tag, tempTag + "Params: " + paramsStr);

                wr = urlConnection.getOutputStream();
                // The body has to be written before getInputStream below, because reading the
                // response ends the output side of the request.
                wr.write(paramsStr.getBytes(DEFAULT_CHARSET));
                wr.flush();
            } else {
                LogUtil.d(tag, "HttpRequest-POST\nUrl: " + url + "\nParams:None");
            }

            String data;
            // HttpURLConnection throws FileNotFoundException here for a 404 or 410 status, which
            // is why that case is caught below.
            data = readFromStream(urlConnection.getInputStream());
            logLarge(tag, tempTag + "Resp-Data:" + data);
            result = new HttpResult<>(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
            result.setResponseData(data);
        } catch (EOFException e) {
            LogUtil.e(tag, tempTag + "EOFException:" + LogUtil.getStackTrace(e));
            // errorHttpResult prefers the real status and error body from the connection; the
            // fixed 500 code and message are used only when that read fails.
            result = errorHttpResult(urlConnection, 500, "Internal server error:" + e.getMessage());
        } catch (FileNotFoundException e) {
            LogUtil.e(tag, tempTag + "FileNotFoundException:" + LogUtil.getStackTrace(e));
            result = errorHttpResult(urlConnection, 404, "Page not found:" + e.getMessage());
        } finally {
            // Logs an error for any non-200 status or empty body. The result is still null while
            // an uncaught exception is propagating, so nothing is logged in that case.
            if (result != null && (result.getResponseCode() != 200 || TextUtils.isEmpty(result.getResponseData()))) {
                LogUtil.e(tag, "WINGSDK Request Error --> Http Code:" + result.getResponseCode() + " ,Response Message:" + result.getResponseMessage() + " ,Response Data:" + result.getResponseData());
            }
            if (wr != null) {
                wr.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Splits long messages into 3800-character pieces so each logging call stays short. For
     * example, an 8000-character message is logged as pieces of 3800, 3800 and 400 characters.
     */
    private static void logLarge(String tag, String log) {
        if (log.length() > 3800) {
            int groups = 3800;
            for (int i = 0; i < log.length(); i += groups) {
                LogUtil.d(tag, log.substring(i, Math.min(i + groups, log.length())));
            }
        } else {
            LogUtil.d(tag, log);
        }
    }

    /**
     * Builds a result from the connection's status and error stream, swallowing any exception
     * raised while doing so. A null connection or a failed read falls back to errorCode and
     * message.
     */
    private static HttpResult<String> errorHttpResult(HttpURLConnection urlConnection, int errorCode, String message) {
        HttpResult<String> result = null;
        if (urlConnection != null) {
            try {
                String data = readFromStream(urlConnection.getErrorStream());
                result = new HttpResult<>(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                result.setResponseData(data);
            } catch (Exception e) {
            }
        }
        if (result == null) {
            result = new HttpResult<>(errorCode, message);
        }
        return result;
    }

    /**
     * Unlike the POST path, a malformed URL is thrown before any connection is opened. A failure
     * while reading the error stream in the catch block is also thrown to the caller rather than
     * replaced by a fixed code.
     */
    public static HttpResult<String> httpGetRequest(String tag, String url, Map<String, ?> paramsMap) throws IOException {
        if (StringUtil.isEmpty(tag)) {
            tag = "WASDK_BASE_5.10.0";
        }
        HttpURLConnection urlConnection = null;
        String tempTag = "HttpRequest-GET\nUrl: " + url + "\n";

        LogUtil.d(tag, "HttpRequest-GET\nStart-url: " + url);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            String paramsStr = getParamsString(paramsMap, true, true);
            LogUtil.d(tag, tempTag + "Param: " + paramsStr);
            // Uses & when the URL already has a query, so "a?x=1" with params {y=2} becomes
            // "a?x=1&y=2".
            url = url + (url.contains("?") ? "&" : "?") + paramsStr;
        }

        URL realUrl = new URL(url);
        HttpResult<String> result;

        try {
            urlConnection = (HttpURLConnection) realUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            String data;
            data = readFromStream(urlConnection.getInputStream());
            LogUtil.d(tag, tempTag + "Resp-data:" + data);
            result = new HttpResult<>(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
            result.setResponseData(data);
        } catch (EOFException | FileNotFoundException e) {
            LogUtil.e(tag, tempTag + "Exception:" + LogUtil.getStackTrace(e));
            if (urlConnection != null) {
                String errorData = readFromStream(urlConnection.getErrorStream());
                result = new HttpResult<>(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                result.setResponseData(errorData);
            } else {
                // Reached only if no connection object was created, so the status comes from the
                // exception type: 500 for EOF, 404 otherwise.
                result = new HttpResult<>(e instanceof EOFException ? 500 : 404, (e instanceof EOFException ? "Internal server error:" : "Page not found:") + e.getMessage());
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Joins entries as key=value pairs separated by &, in ascending key order taken from a
     * TreeMap. For example, {b=2, a="x y"} with urlEncode gives "a=x+y&b=2". A null or empty map
     * returns null.
     */
    public static String getParamsString(Map<String, ?> paramsMap, boolean urlEncode, boolean canBeEmpty) throws UnsupportedEncodingException {
        if (paramsMap != null && !paramsMap.isEmpty()) {
            StringBuilder paramsStringBuilder = new StringBuilder();
            Map<String, Object> sortedMap = new TreeMap<>(paramsMap);
            for (String key : sortedMap.keySet()) {
                Object value = paramsMap.get(key);
                // When canBeEmpty is true, null values are kept and written as the text null by
                // String.valueOf, and empty strings are written as "key=". When it is false, both
                // are skipped.
                if (value != null || canBeEmpty) {
                    String strValue = String.valueOf(value);
                    if (strValue == null || strValue.length() < 1) {
                        if (!canBeEmpty) {
                            continue;
                        }
                    }
                    if (paramsStringBuilder.length() > 0) {
                        paramsStringBuilder.append("&");
                    }
                    paramsStringBuilder.append(key).append("=");
                    if (urlEncode) {
                        strValue = URLEncoder.encode(strValue, DEFAULT_CHARSET);
                    }
                    paramsStringBuilder.append(strValue);
                }
            }
            return paramsStringBuilder.toString();
        }
        return null;
    }

    /**
     * Produces the same output as getParamsString, except that an encoding failure is logged and
     * that pair's key and value are left out instead of being thrown.
     */
    public static String getParamsStringNoThrow(Map<String, ?> paramsMap, boolean urlEncode, boolean canBeEmpty) {
        if (paramsMap != null && !paramsMap.isEmpty()) {
            StringBuilder paramsStringBuilder = new StringBuilder();
            Map<String, Object> sortedMap = new TreeMap<>(paramsMap);
            for (String key : sortedMap.keySet()) {
                Object objValue = paramsMap.get(key);
                if (objValue != null || canBeEmpty) {
                    String strValue = String.valueOf(objValue);
                    if (strValue == null || strValue.isEmpty()) {
                        if (!canBeEmpty) {
                            continue;
                        }
                    }

                    if (paramsStringBuilder.length() > 0) {
                        paramsStringBuilder.append("&");
                    }
                    try {
                        if (urlEncode) {
                            strValue = URLEncoder.encode(strValue, DEFAULT_CHARSET);
                        }
                        paramsStringBuilder.append(key).append("=").append(strValue);
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e("WASDK_BASE_5.10.0", "getParamsStringNoThrow encode error: " + LogUtil.getStackTrace(e));
                    }
                }
            }
            return paramsStringBuilder.toString();
        }
        return null;
    }

    /**
     * Reads the whole stream into memory in 8192-byte chunks and decodes it as UTF-8. A null
     * stream, which getErrorStream gives when there is no error body, yields an empty string.
     */
    private static String readFromStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream baos = null;
        try {
            int len;
            final byte[] buffer = new byte[HTTP_BUFFER_SIZE];
            baos = new ByteArrayOutputStream(1);
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            byte[] bytes = baos.toByteArray();
            return new String(bytes, DEFAULT_CHARSET);
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
    }

}
