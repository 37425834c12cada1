package com.calnefen;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Text formatting for the test dialogs' logs.
 */
public abstract class FormatUtils {

    /**
     * Pretty-prints text that org.json reads, a bean's "{key=value, ...}" included; other text
     * comes back unchanged.
     */
    public static String format(String text) {
        try {
            return new JSONObject(text).toString(2);
        } catch (JSONException e) {
            return text;
        }
    }

    /** Turns text that format wrote back into compact JSON. */
    public static String decode(String text) throws JSONException {
        return new JSONObject(text).toString();
    }

    public static String formatJson(JSONObject json) {
        try {
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }

    public static String formatMap(Map map) {
        return formatJson(new JSONObject(map));
    }

    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
