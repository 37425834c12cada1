/*
 * Holds one tracking event: identity, session and device fields plus a map of custom attributes.
 * It serializes itself to JSON and posts that JSON to the tracking endpoint. toString first checks
 * that the event name and appId are present, then converts the field-value map from BeanRefUtil
 * into JSON, skipping ConfigBase values such as the sender. post sends that JSON synchronously
 * over HttpURLConnection and turns the reply into a WAResult. formatOutput renders the same fields
 * as readable key-value lines for logs.
 */
package com.wa.sdk.wa.track.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.ConfigBase;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.SdkException;
import com.wa.sdk.wa.SdkRuntimeException;
import com.wa.sdk.wa.UrlException;
import com.wa.sdk.wa.WASdkVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Serializable {

    private static final long serialVersionUID = 6846807934718750646L;

    protected String appId;
    protected String userId = "-1";//身份ID
    protected String gameUserId = "-1";//游戏中玩家ID
    protected String serverId = "_unknown";//服务器ID
    protected String appSessionId = "_unknown";//会话ID
    protected String event;//事件名称
    protected String platform = "android";//所在平台
    /**
     * Captured when the object is created, not when it is posted, so an event sent later still
     * carries its creation time in milliseconds.
     */
    protected long sdkTime = System.currentTimeMillis();
    protected float value;//事件数值
    protected String deviceId  = "_unknown";
    protected String fingerId  = "_unknown";
    protected String sdkVersion  = WASdkVersion.SDK_VER;
    protected String sessionId = "_unknown";//会话ID
    protected String publishChannel = "";//推广渠道(不要设为null)
    protected String eventOrder = "";
    //自定义属性
    protected Map<String, Object> context = new HashMap<>();
    /**
     * Kept out of the JSON and the formatted output, because fromMap and formatOutput drop any
     * ConfigBase value they meet.
     */
    private ConfigBase sender;

    /**
     * The other fields keep their initializer defaults, such as userId -1 and serverId _unknown,
     * until the setters change them.
     */
    public Event(String appId, ConfigBase waConfigBuilder, String event) {
        this.appId = appId;
        this.sdkVersion = WASdkVersion.SDK_VER;
        this.sender = waConfigBuilder;
        this.event = event;
    }

    public Event(String appId, String deviceId, ConfigBase waConfigBuilder, String event, float value) {
        this.appId = appId;
        this.sdkVersion = WASdkVersion.SDK_VER;
        this.sender = waConfigBuilder;
        this.event = event;
        this.value = value;
        this.deviceId = deviceId;
    }

    public Event addUserDefine(String key, String value) {
        context.put(key, value);
        return this;
    }

    public Event addUserDefine(Map<String, Object> value) {
        // A null map leaves the attributes unchanged; otherwise each entry is copied in and
        // overwrites a same-named key.
        if (value == null) {
            return this; //ignore
        }
        context.putAll(value);
        return this;
    }

    /**
     * Converts a field map to JSON one entry at a time: null becomes an empty string, ConfigBase
     * values are dropped, nested maps recurse, and anything else is put as is. A key whose put
     * throws JSONException, such as a NaN float, is silently left out while the rest continue.
     */
    private JSONObject fromMap(Map<String, Object> objectMap) {
        JSONObject jsonObject = new JSONObject();
        Iterator<String> iterator = objectMap.keySet().iterator();
        String key;
        Object value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = objectMap.get(key);
            try {
                if (value == null) {
                    jsonObject.put(key, "");
                } else if (value instanceof ConfigBase) {
                    continue;
                } else if (value instanceof Map) {
                    jsonObject.put(key, fromMap((Map<String, Object>) value));
                } else {
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    private String toJSON() {
        Map<String, Object> objectMap = BeanRefUtil.getFieldValueMap(this);
        JSONObject jsonObject = fromMap(objectMap);
        return jsonObject.toString();
    }

    /**
     * Both checks throw SdkRuntimeException, so serializing an event with an empty name or appId
     * fails instead of producing a payload.
     */
    private void validate() {
        if (StringUtil.isEmpty(this.event)) {
            throw new SdkRuntimeException("eventName must be not null");
        }

        if (StringUtil.isEmpty(this.appId)) {
            throw new SdkRuntimeException("appId must be not null");
        }
    }


    @Override
    public String toString() {
        // Unlike a usual toString, this can throw, and its result is the request body that post
        // sends.
        validate();
        return toJSON();
    }


    /**
     * Keys starting with shadow$ are skipped, null values print as an empty entry, and each line
     * uses a full-width colon; for example, event login gives event：login followed by a newline.
     */
    public String formatOutput() {
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, Object> objectMap = BeanRefUtil.getFieldValueMap(this);
        Iterator<String> iterator = objectMap.keySet().iterator();
        String key;
        Object value;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (key.startsWith("shadow$")) {
                continue;
            }
            value = objectMap.get(key);
            if (value == null) {
                stringBuilder.append(key).append("：\n");
            } else if (value instanceof ConfigBase) {
                continue;
            } else if (value instanceof Map) {
                stringBuilder.append(key).append("：")
                        .append(fromMap((Map<String, Object>) value)).append("\n");
            } else {
                stringBuilder.append(key).append("：")
                        .append(value).append("\n");
            }
        }


        return stringBuilder.toString();
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Event setEventOrder(String eventOrder) {
        this.eventOrder = eventOrder;
        return this;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void setAppSessionId(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    public void setPublishChannel(String publishChannel) {
        this.publishChannel = publishChannel;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Blocks on network I/O for up to 8 seconds to connect and 8 seconds per read, and Android
     * forbids network calls on the main thread, so callers must run it off that thread.
     */
    public WAResult post() throws UrlException, SdkException {
        WAResult responseResult = new WAResult<>();
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            URL url = new URL(ConfigBase.trackUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=utf8");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // Serializing inside the try means a failed validate is caught below and rethrown as
            // SdkException.
            String requestData = this.toString();
            LogUtil.v(Constants.TAG, "WASdkTrack--url:" + ConfigBase.trackUrl + "\nEventName:" + this.getEvent() + "\nRequest data: " + requestData);
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(requestData.getBytes("UTF-8"));
            outputStream.flush();
            inputStream = httpURLConnection.getInputStream();
            int len = -1;
            byte[] buffer = new byte[1024 * 16];
            // The initial size of 1 only sets the starting capacity; the buffer grows as chunks of
            // up to 16 KB are copied in.
            byteArrayOutputStream = new ByteArrayOutputStream(1);
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            String response = new String(bytes, "UTF-8");
            responseResult.setCode(httpURLConnection.getResponseCode());
            // On 200 the message is the HTTP reason phrase; otherwise the body is parsed as JSON
            // and its errmsg field is used, empty if absent. A body that is not JSON throws and
            // ends in SdkException.
            if (200 == responseResult.getCode()) {
                responseResult.setMessage(httpURLConnection.getResponseMessage());
            } else {
                JSONObject jsonObject = new JSONObject(response);
                responseResult.setMessage(jsonObject.optString("errmsg"));
            }
        } catch (MalformedURLException e) {
            responseResult.setCode(0);
            responseResult.setMessage(e.getMessage());
            throw new UrlException(e.getMessage(), e);
        } catch (Exception e) {
            responseResult.setCode(0);
            responseResult.setMessage(e.getMessage());
            throw new SdkException(e.getMessage(), e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return responseResult;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEvent() {
        return this.event;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public float getValue() {
        return value;
    }

    public String getFingerId() {
        return fingerId;
    }

    public void setFingerId(String fingerId) {
        this.fingerId = fingerId;
    }

    /**
     * Returns the live map, so changes made through it alter what is serialized.
     */
    public Map<String, Object> getContext() {
        return context;
    }

    public String getPublishChannel() {
        return publishChannel;
    }

}
