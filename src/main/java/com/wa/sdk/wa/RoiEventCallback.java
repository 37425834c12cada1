/*
 * Handles the response to a request for waiting ROI events. On success it tracks each returned
 * event locally, then reports the record ids and flags back through
 * RoiEventSender.sendEventCallback. On error it retries through sendWaitingEvents after one
 * second, counting attempts in the sender's pendingCount field, which it shares with the sender.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoiEventCallback implements WACallback {
    public final RoiEventSender roiManager;

    public RoiEventCallback(RoiEventSender roiManager) {
        this.roiManager = roiManager;
    }

    /**
     * The count is raised inside the delayed task on the main thread. Starting from 0, failures
     * raise it to 1, 2, 3 and 4, each starting a retry; the fifth failure raises it to 5 and
     * stops, so there are at most four retries. The count is not reset when giving up; only a
     * success resets it.
     */
    public final void scheduleRetry(final int code, final String message) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            roiManager.pendingCount++;
            if (roiManager.pendingCount < 5) {
                LogUtil.v(Constants.TAG, "RoiEvent",
                        "checkAndSendEvent start retry, last request error:" + code + ", " + message
                );
                roiManager.sendWaitingEvents();
            }
        }, 1000L);
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable exception) {
        WAResult<JSONObject> result = (WAResult<JSONObject>) data;
        scheduleRetry(code, message);
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WAResult<JSONObject> result = (WAResult<JSONObject>) data;
        // A response that arrives resets the retry count, even if parsing fails later.
        roiManager.pendingCount = 0;
        try {
            StringBuilder eventRecordIds = new StringBuilder();
            StringBuilder eventFlags = new StringBuilder();
            // A missing "data" array or a malformed entry throws JSONException. Events tracked
            // before the failure stay tracked, but sendEventCallback is not called.
            JSONArray roiEventResult = result.getData().getJSONArray("data");
            for (int i = 0; i < roiEventResult.length(); i++) {
                WAEvent.Builder eventBuilder = new WAEvent.Builder();
                JSONObject event = roiEventResult.getJSONObject(i);
                eventBuilder.setDefaultEventName(event.optString("eventName"));
                long recordId = event.optLong("eventRecordId");
                // Values are comma-joined without a leading comma. For example, ids 11 and 12 give
                // "11,12" and flags "1,1". A missing eventRecordId becomes 0.
                if (!TextUtils.isEmpty(eventRecordIds.toString())) {
                    eventRecordIds.append(",");
                    eventFlags.append(",");
                }
                eventRecordIds.append(recordId);
                JSONObject paramsObject = event.optJSONObject("eventParams");
                if (paramsObject != null) {
                    // -1 marks a missing price, so a real price of -1 is also left out. An empty
                    // currencyType is left out too.
                    double price = paramsObject.optDouble("price", -1);
                    String currencyType = paramsObject.optString("currencyType");
                    if (price != -1) {
                        eventBuilder.addDefaultEventValue("price", price);
                    }
                    if (!TextUtils.isEmpty(currencyType)) {
                        eventBuilder.addDefaultEventValue("currencyType", currencyType);
                    }
                }
                WAEvent eventTrack = eventBuilder.build();
                WATrackProxy.trackEvent(WASdkProperties.getInstance().getApplicationContext(), eventTrack);
                eventFlags.append("1");
            }
            // The report is sent even for an empty array, and then both strings are "".
            RoiEventSender.sendEventCallback(roiManager, eventRecordIds.toString(), eventFlags.toString());
        } catch (JSONException e) {
            LogUtil.e(Constants.TAG, "RoiEvent",
                    "checkAndSendEvent Json ParseError:" + LogUtil.getStackTrace(e)
            );
        }
    }

    /**
     * A cancel does nothing: no retry and no count change.
     */
    @Override
    public void onCancel() {
    }
}
