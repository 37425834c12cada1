/*
 * Records ad analytics events through the SDK's event tracker: one when a show is requested and
 * one when an ad actually appears. Both methods put the numeric ad type and the ad name into a
 * value map, build a WAEvent with a fixed default event name, and track it against the application
 * context held by WASdkProperties.
 */
package com.wa.sdk.admob;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class AdEventTracker {

    /**
     * adType follows the codes used across the package: 1 app open, 2 banner, 3 interstitial, 4
     * rewarded. Callers pass an empty name except for rewarded ads, where the placement name is
     * recorded.
     */
    public static void trackAdShow(int adType, String adName) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("adType", adType);
        eventValues.put("adName", adName);

        final WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_admobad_show")
                .setDefaultEventValues(eventValues)
                .build();
        event.track(WASdkProperties.getInstance().getApplicationContext());
    }

    public static void trackAdShowSuccess(int adType, String adName) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("adType", adType);
        eventValues.put("adName", adName);

        final WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_admobad_show_success")
                .setDefaultEventValues(eventValues)
                .build();
        event.track(WASdkProperties.getInstance().getApplicationContext());
    }
}
