/*
 * Runs one POST request off the main thread and reports the parsed outcome through a
 * ResponseHandler. doInBackground joins SdkGlobals' base URL with the relative path, and
 * postRequest sends either a JSON body or a sorted form-encoded query from buildQueryString,
 * returning the raw status and body. doInBackground then builds an ApiResult from the body's own
 * "code" and "msg" fields. onPostExecute passes it to onSuccess only when that body code is 200
 * and to onError otherwise, while cancellation reaches onCancel.
 */
package com.calnefen;

import android.os.AsyncTask;
import android.text.TextUtils;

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
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostTask extends AsyncTask<String, Void, HttpPostTask.ApiResult> {

    /**
     * Path relative to SdkGlobals.getBaseUrl(), joined by plain concatenation in doInBackground.
     */
    private final String url;
    /**
     * Raw parameter map; a JSONObject under "param_request_json" is sent as the whole body,
     * otherwise every entry is form-encoded.
     */
    private final Map params;
    private final ResponseHandler callback;

    public HttpPostTask(String url, Map params, ResponseHandler callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    /**
     * EOFException and FileNotFoundException become an HttpResponse carrying the connection's
     * status and error body, while any other IOException propagates to doInBackground after the
     * finally block closes the stream and disconnects. HttpURLConnection throws
     * FileNotFoundException from getInputStream for error statuses such as 404, which is why that
     * branch reads getErrorStream.
     */
    private static HttpResponse postRequest(String url, Map params) throws IOException {
        HttpURLConnection conn = null;
        HttpResponse result = null;
        OutputStream out = null;
        String msg = "HttpRequest-POST\n" + "Url: " + url + "\n";

        try {
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
                // Both timeouts are 10 seconds; a stalled connect or read raises an IOException
                // that ends as a "Network error" result.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                // Only URLs containing "commit.do" declare a JSON content type; other requests
                // keep the connection's default header even when a JSON body is sent.
                if (url.contains("commit.do")) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();

                if (params == null || params.isEmpty()) {
                    Logger.logDebug("HttpRequest-POST\nUrl: " + url + "\nParams:None");
                } else {
                    Object paramJson = params.get("param_request_json");
                    String paramString;
                    if (paramJson instanceof JSONObject) {
                        paramString = paramJson.toString();
                    } else {
                        // Values are encoded and empty ones kept, so a null value is sent as the
                        // text "null", e.g. {a=null} gives "a=null".
                        paramString = buildQueryString(params, true, true);
                    }
                    Logger.logDebug(msg + "Params: " + paramString);
                    out = conn.getOutputStream();
                    out.write(paramString.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }

                String respString;
                respString = readStream(conn.getInputStream());
                logLong(msg + "Resp-Data:" + respString);
                // Status code and message are read after the body has been consumed.
                result = new HttpResponse(conn.getResponseCode(), conn.getResponseMessage());
                result.setData(respString);
            } catch (EOFException error) {
                Logger.logError(msg + "EOFException:" + Logger.getStackTraceString(error));
                // conn is null only if the failure came before openConnection returned; then a
                // locally made status with the exception text is returned and no data is set.
                if (conn == null) {
                    result = new HttpResponse(500, "Internal server error:" + error.getMessage());
                } else {
                    result = new HttpResponse(conn.getResponseCode(), conn.getResponseMessage());
                    result.setData(readStream(conn.getErrorStream()));
                }
            } catch (FileNotFoundException error) {
                Logger.logError(msg + "FileNotFoundException:" + Logger.getStackTraceString(error));
                if (conn == null) {
                    result = new HttpResponse(404, "Page not found: " + error.getMessage());
                } else {
                    result = new HttpResponse(conn.getResponseCode(), conn.getResponseMessage());
                    result.setData(readStream(conn.getErrorStream()));
                }
            }
        } finally {
            // result is still null when an unhandled IOException is propagating, so only built
            // responses are checked; any non-200 status or empty body is logged as an error.
            if (result != null && (result.getCode() != 200 || TextUtils.isEmpty(result.getData()))) {
                Logger.logError("CALNEFEN Request Error --> Http Code: " + result.getCode()
                        + " , Response Message: " + result.getMessage() + " , Response Data: "
                        + result.getData());
            }
            if (out != null) {
                out.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * AsyncTask calls this on the main thread in place of onPostExecute once the task is
     * cancelled, so the handler still hears of the cancellation.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        ResponseHandler callback = this.callback;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The varargs given to execute are not read; URL and parameters come from the constructor.
     * Non-200 responses are still parsed as JSON to report the server's own code and "msg"; a body
     * that is not JSON, such as an empty one, throws JSONException and becomes code 500 "Server
     * error".
     */
    @Override
    protected ApiResult doInBackground(String... params) {
        ApiResult result = new ApiResult();
        String requestUrl = SdkGlobals.getBaseUrl() + this.url;
        try {
            HttpResponse httpResponse = postRequest(requestUrl, this.params);
            String data = httpResponse.getData();
            if (httpResponse.getCode() != 200) {
                JSONObject jsonObject = new JSONObject(data);
                // optInt gives 0 when "code" is missing, so a body without "code" or "msg" yields
                // "Http request error: 0".
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                result.setCode(code);
                result.setMessage(TextUtils.isEmpty(message) ? "Http request error: " + code : message);
                return result;
            } else {
                JSONObject jsonObject = new JSONObject(data);
                // The result code comes from the body, not the HTTP status: HTTP 200 with
                // {"code":1001,"msg":"bad"} yields code 1001, message "bad" and the body as data,
                // which onPostExecute then sends to onError.
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                if (TextUtils.isEmpty(message)) {
                    message = jsonObject.optString("message");
                }
                result.setCode(code);
                if (code != 200) {
                    result.setMessage(message);
                    result.setData(jsonObject);
                    return result;
                }
                result.setMessage(TextUtils.isEmpty(message) ? "success" : message);
                result.setData(jsonObject);
                return result;
            }
        } catch (IOException e) {
            // Local codes: -402 for any IOException including timeouts, 500 for unparseable JSON,
            // and 400 for any other exception with its toString as message.
            result.setCode(-402);
            result.setMessage("Network error");
            Logger.logError(requestUrl + " IOException:" + Logger.getStackTraceString(e));
        } catch (JSONException e) {
            result.setCode(500);
            result.setMessage("Server error");
            Logger.logError(requestUrl + " JSONException:" + Logger.getStackTraceString(e));
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage(e.toString());
            Logger.logError(requestUrl + " http exception:" + Logger.getStackTraceString(e));
        }
        return result;
    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {

        // Only a body code of 200 counts as success, and only then is the parsed JSON passed on;
        // both error paths pass null data, so JSON kept for non-200 codes never reaches the
        // handler.
        if (callback != null) {
            if (isCancelled()) {
                callback.onCancel();
            } else if (apiResult == null) {
                callback.onError(400, "Http request error, result is null.", null);
            } else {
                if (apiResult.getCode() == 200) {
                    callback.onSuccess(apiResult.getCode(), apiResult.getMessage(), apiResult.getData());
                } else {
                    callback.onError(apiResult.getCode(), apiResult.getMessage(), null);
                }
            }
        }
    }

    // 按 4000 字符分段输出日志
    private static void logLong(String msg) {
        // Example: a 9000-character message gives chunkCount 2 and logs [0,4000), then
        // [4000,8000), then the rest from 8000.
        final int max_length = 4000;
        if (msg.length() > max_length) {
            int chunkCount = msg.length() / max_length;     // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = max_length * (i + 1);
                if (max >= msg.length()) {
                    Logger.logDebug(msg.substring(max_length * i));
                } else {
                    Logger.logDebug(msg.substring(max_length * i, max));
                }
            }
        } else {
            Logger.logDebug(msg);
        }
    }

    /**
     * Keys are visited in sorted order through a TreeMap copy, so they must be non-null Strings,
     * while values are read from the original map; only values are URL-encoded. Example: {b="x y",
     * a=""} with both flags true gives "a=&b=x+y", and with includeEmpty false gives "b=x+y".
     * Returns null for a null or empty map.
     */
    public static String buildQueryString(Map params, boolean encode, boolean includeEmpty)
            throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator iterator = new TreeMap<>(params).keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            Object value = params.get(key);
            if (value == null && !includeEmpty) {    // 不保留空参数时跳过
                continue;
            }
            String paramValue = String.valueOf(value);

            if (paramValue.isEmpty() && !includeEmpty) { // 不保留空参数时跳过
                continue;
            }

            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=");
            if (encode) {
                paramValue = URLEncoder.encode(paramValue, "UTF-8");
            }
            sb.append(paramValue);
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8; a null stream, which
     * getErrorStream can return, yields "".
     */
    private static String readStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream bos = null;
        try {
            byte[] buffer = new byte[8192];
            bos = new ByteArrayOutputStream(1);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }

    /**
     * code is the body's "code" field or one of the local codes set in doInBackground; data is the
     * parsed body when one was read.
     */
    public static class ApiResult {
        private int code;
        private String message;
        private JSONObject data;
        public int getCode() {
            return code;
        }
        public JSONObject getData() {
            return data;
        }
        public String getMessage() {
            return message;
        }
        public void setCode(int code) {
            this.code = code;
        }
        public void setMessage(String msg) {
            this.message = msg;
        }
        public void setData(JSONObject data) {
            this.data = data;
        }
    }

    /**
     * Status and reason phrase from the connection plus the undecoded body text, which stays null
     * when never set.
     */
    private static class HttpResponse {
        private final int code;
        private final String message;
        private String data;
        public HttpResponse(int code, String message) {
            this.code = code;
            this.message = message;
        }
        public int getCode() {
            return code;
        }
        public String getData() {
            return data;
        }
        public String getMessage() {
            return message;
        }
        public void setData(String data) {
            this.data = data;
        }
    }

}
