/*
 * Converts between string-keyed maps and JSON objects, and checks whether a non-empty JSON object
 * is stored for a deep-link key in the SDK's shared preferences. The methods are static and keep
 * no state, and every failure is logged and turned into an empty or false result rather than
 * thrown. hasDeepLinkData reads the "wa_sdk_deep_link_config" preferences through the application
 * context held by WASdkProperties, so that context must be set before it is called.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.text.TextUtils;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wa_sdk_deep_link_config sharedPreferences key说明:
 * 深度链接按key保存，不同key互不影响
 */
public abstract class DeepLinkDataHelper {

    /**
     * map转json
     */
    public static JSONObject mapToJson(HashMap<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            try {
                if (!map.isEmpty()) {
                    Set<String> keySet = map.keySet();
                    for (String key : keySet) {
                        // If put throws, for example on a non-finite double, the catch ends the
                        // loop at that entry, and entries already put stay in the returned object.
                        jsonObject.put(key, map.get(key));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(Constants.TAG, "WADeepLinkDataHelper", "mapToJson error:" + LogUtil.getStackTrace(e));
            }
        }
        return jsonObject;
    }

    /**
     * json转map
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        JSONObject jsonObject = null;
        try {
            // Text that cannot be parsed, null included, is logged here, and an empty map is
            // returned.
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            LogUtil.e(Constants.TAG, "WADeepLinkDataHelper", "jsonToMap error:" + LogUtil.getStackTrace(e));
        }

        HashMap<String, Object> map = new HashMap<>();
        if (jsonObject != null) {
            try {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is stored as its string form, so numbers and nested objects come
                    // back as strings: {"a":1} yields "a" -> "1".
                    Object value = jsonObject.optString(key, "");
                    map.put(key, value);
                }
            } catch (Exception e) {
                LogUtil.e(Constants.TAG, "WADeepLinkDataHelper", "jsonToMap error:" + LogUtil.getStackTrace(e));
            }
        }
        return map;
    }

    /**
     * 是否有深度链接数据
     */
    public static boolean hasDeepLinkData(String key) {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        String deepLinkConfigName = "wa_sdk_deep_link_config";
        // The caller's key is appended to a fixed prefix, so each key has its own preference entry
        // and keys never overwrite each other.
        String deepLinkDataKey = "sp_key_af_deep_link_data_" + key;
        String dataJsonStr = WASharedPrefHelper.newInstance(context, deepLinkConfigName).getString(deepLinkDataKey, "");
        if (!TextUtils.isEmpty(dataJsonStr)) {
            try {
                JSONObject extraJson = new JSONObject(dataJsonStr);
                // True only when the stored text parses as an object with at least one field. "{}"
                // gives false, and text that is not an object is logged and also gives false.
                return extraJson.length() > 0;
            } catch (JSONException e) {
                LogUtil.e(Constants.TAG, "WADeepLinkDataHelper", "hasDeepLinkData " + key + " error: " + LogUtil.getStackTrace(e));
            }
        }
        return false;
    }

}
