/*
 * Sends one tracking event and acts on the outcome. Exceptions are turned into local result codes.
 * The request and its timing go to the logcat manager, and then the disk cache is updated. A batch
 * send drops the first cached entry and triggers the next resend, while a failed single send
 * caches the event. Only code 200 counts as success.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.common.logcat.LogcatManager;
import com.wa.sdk.wa.track.model.Event;

import java.io.File;
import java.util.Map;

public final class EventPostTask implements Runnable {
    public final AppTrackingManager tracker;
    public final boolean isBatch;
    public final Event event;

    public EventPostTask(AppTrackingManager tracker, Event event, boolean isBatch) {
        this.tracker = tracker;
        this.event = event;
        this.isBatch = isBatch;
    }

    @Override
    public void run() {
        WAResult wrapper;
        // Start and end times bracket the post and are passed to logEvent with the result.
        long startTime = System.currentTimeMillis();
        try {
            // send post request
            wrapper = event.post();
        } catch (SdkException ex) {
            // Both exception paths give a non-200 result, so the cache handling below treats them
            // like any failed response.
            wrapper = new WAResult(404, "Network error!");
        } catch (UrlException e) {
            wrapper = new WAResult(408, "Http request timeout!");
        }
        LogUtil.i(Constants.TAG, "WASdkTrack--Response Code: " + wrapper.getCode() + " -- EventName:" + event.getEvent() + " , Params:" + EventParamUtils.collectExtraContext(event));

        Event event = this.event;
        long endTime = System.currentTimeMillis();
        // A logging failure is caught so it cannot stop the cache handling that follows.
        try {
            LogcatManager.getInstance().logEvent(event, startTime, endTime, wrapper);
        } catch (Exception e) {
            ErrorLogUtil.logException(e, new StringBuilder("logGHWEvent error:"), Constants.TAG);
        }
        AppTrackingManager tracker = this.tracker;
        Event event2 = this.event;
        if (this.isBatch) {
            EventDiskCache eventDiskCache = tracker.cache;
            boolean success = 200 == wrapper.getCode();

            // 移除最早的缓存记录，发送成功时同时删除缓存文件
            if (!eventDiskCache.entries.isEmpty()) {
                // The entry is dropped from entries whatever the result, but its file is
                // deleted only on success.
                String key = (String) ((Map.Entry) eventDiskCache.entries.entrySet().iterator().next()).getKey();
                if (eventDiskCache.entries.containsKey(key)) {
                    String path = (String) eventDiskCache.entries.get(key);
                    eventDiskCache.entries.remove(key);
                    if (success) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // entryCount is kept equal to the map size.
                    eventDiskCache.entryCount = eventDiskCache.entries.size();
                }
            }
            // The next cached event is resent after each batch send, whether this one succeeded or
            // not, so a batch chains through the cache.
            tracker.resendCachedEvent();
        } else if (200 != wrapper.getCode()) {
            // A failed live event is stored for a later batch resend. A successful live event
            // leaves the cache untouched.
            tracker.cacheEvent(event2);
        }
    }
}
