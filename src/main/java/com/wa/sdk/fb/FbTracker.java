/*
 * Forwards a WAEvent to Facebook App Events. The event's FACEBOOK-channel name, parameter map and
 * sum value are read from the event, and the parameters are copied into a Bundle by their runtime
 * type. A logger bound to the given context then logs the event. One shared instance serves all
 * callers and is created lazily under double-checked locking.
 */
package com.wa.sdk.fb;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.track.model.WAEvent;

import java.util.Map;

/**
 * Sends WA events to Facebook App Events, under the name and value they carry for the FACEBOOK
 * channel.
 */
public class FbTracker {

    /**
     * Volatile so that a thread passing the unlocked null check never sees a partly constructed
     * instance.
     */
    private static volatile FbTracker instance;

    public static FbTracker getInstance() {
        if (instance == null) {
            synchronized (FbTracker.class) {
                if (instance == null) {
                    instance = new FbTracker();
                }
            }
        }
        return instance;
    }

    private FbTracker() {
    }

    /**
     * Events disabled for FACEBOOK or without a name are skipped. A value of 0 is sent as no
     * value.
     */
    public void trackEvent(Context context, WAEvent event) {
        if (event == null || !event.isChannelEnabled("FACEBOOK")) {
            return;
        }
        String eventName = event.getChannelEventName("FACEBOOK");
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.e(FbLogTags.logTag, "FbTracker", "event name is empty, not tracked.");
            return;
        }
        Bundle parameters = new Bundle();
        Map<String, Object> values = event.getChannelEventValues("FACEBOOK");
        if (values != null) {
            // Each entry is copied by its runtime type: Integer stays int and Long stays long,
            // while Float and Double both become double, so 2.5f is sent as 2.5. Anything else is
            // sent as its string form, so Boolean true becomes "true". Null values are dropped,
            // leaving their key out of the Bundle.
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    parameters.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    parameters.putLong(entry.getKey(), (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    parameters.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else if (value != null) {
                    parameters.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        // A new logger is made on each call, bound to the context passed in.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        float valueToSum = event.getChannelValue("FACEBOOK");
        if (valueToSum != 0) {
            logger.logEvent(eventName, valueToSum, parameters);
        } else {
            logger.logEvent(eventName, parameters);
        }
        LogUtil.d(FbLogTags.logTag, "FbTracker", "track event: " + eventName + ", value: " + valueToSum + ", params: " + parameters);
    }
}
