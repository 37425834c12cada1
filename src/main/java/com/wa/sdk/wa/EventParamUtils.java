/*
 * Helpers for text rendered from a tracked event. One collects the event's context entries apart
 * from a fixed set of default keys. One finds where those extra entries sit in the rendered text,
 * using the first helper for its key set. One deletes the lines that hold internal fields from a
 * styled copy of the text.
 */
package com.wa.sdk.wa;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.track.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class EventParamUtils {

    /**
     * Copies the event's context into a new map, skipping empty keys and the keys in DEFAULT. Each
     * value is stored as its string form, and null is stored as an empty string.
     */
    public static HashMap collectExtraContext(Event event) {
        final HashMap params = new HashMap();

        // filter
        final String[] DEFAULT = {"level", "deviceType", "op", "product", "os", "tz", "model", "device",
                "resolution", "deviceBrand", "network", "startTime", "nowTime"};
        final Map<String, Object> allParam = event.getContext();
        for (String key : allParam.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            boolean valid = true;
            for (String filterItem : DEFAULT) {
                if (key.equals(filterItem)) {
                    valid = false;
                    break;
                }
            }

            if (valid) {
                final Object value = allParam.getOrDefault(key, null);
                params.put(key, value == null ? "" : value.toString());
            }
        }
        return params;
    }

    /**
     * Returns a {start, end} pair for each extra key found after the "context：" marker, kept only
     * if it lies inside that marker's line. A range starts one character before the key and ends
     * at the end of the value, or at least key length + 3 past the start. Example: key "foo" at 20
     * with value "bar" at 24 gives {19, 27}; an empty value gives {19, 25}.
     */
    public static ArrayList getExtraParamPositions(Event event, String content) {
        final String contextStart = "context：";
        final int contextS = content.indexOf(contextStart);
        // If the marker is missing, contextS is -1 and both searches start from the beginning of
        // the text.
        final int contextE = content.indexOf("\n", contextS);

        final HashMap params = collectExtraContext(event);
        final ArrayList list = new ArrayList();
        for (Object key : params.keySet()) {
            final int index = content.indexOf((String) key, contextS);
            if (index == -1) {
                continue;
            }

            final int pS = Math.max(index - 1, 0);
            final String value = (String) params.getOrDefault(key, "");
            final int vE = content.indexOf(value != null ? value : "", pS);

            final int pE = Math.max((value != null ? value : "").length() + vE, pS + ((String) key).length() + 3);
            // Ranges that reach outside the context line are logged and dropped.
            if (pS >= contextS && pE <= contextE) {
                list.add(new int[]{pS, pE});
            } else {
                LogUtil.w(Constants.TAG, "getParamsPositionExcludeDefault out bound: " + key + " ... " + pS + " - " + pE);
            }
        }
        return list;
    }

    /**
     * Returns a copy of ssb with each line naming a hidden field deleted. The copy keeps ssb's
     * spans, and ssb itself is not changed.
     */
    public static SpannableStringBuilder removeHiddenFields(SpannableStringBuilder ssb) {
        final SpannableStringBuilder copy = new SpannableStringBuilder(ssb);
        final String content = copy.toString();
        final ArrayList<int[]> posList = new ArrayList<>();

        final String[] lines = content.split("\n");
        int from = 0;
        for (String line : lines) {
            //delete param
            if (line.contains("sessionId：")
                    || line.contains("deviceId：")
                    || line.contains("fingerId：")
                    || line.contains("serialVersionUID：")
                    || line.contains("publishChannel：")
                    || line.contains("appId：")
                    || line.contains("sdkVersion：")
                    || line.contains("appSessionId：")
                    || line.contains("sdkTime：")
                    || line.contains("value：")
                    || line.contains("platform：")
                    || line.contains("event：")) {
                // from is the running offset of the current line, so indexOf finds this occurrence
                // and not an earlier identical line. The range starts one character early to take
                // the preceding newline: in "a\nsessionId：x\nb" it is {1, 13}, which leaves
                // "a\nb". On the first line the start is clamped to 0, so only the line itself
                // goes.
                final int s = content.indexOf(line, from);
                final int e = s + line.length();
                posList.add(new int[]{Math.max(s - 1, 0), e});
            } else if (line.contains("发送平台：")) {
                // This line is removed together with its following newline, not the preceding one.
                final int s = content.indexOf(line, from);
                final int e = s + line.length();
                posList.add(new int[]{s, Math.min(e + 1, content.length())});
            }
            from += line.length() + 1;
        }

        // Deleting from the last range backwards keeps the earlier offsets valid.
        for (int i = posList.size() - 1; i >= 0; i--) {
            copy.delete(posList.get(i)[0], posList.get(i)[1]);
        }
        return copy;
    }

}
