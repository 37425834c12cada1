/*
 * Posts one tracking event, queues a retry on failure and logs the outcome. The post result, or a
 * code derived from an exception, decides whether the event goes back to the owner's retry queue.
 * The event details are then logged, and the timed result is passed to LogcatManager.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.common.logcat.LogcatManager;
import com.wa.sdk.wa.track.model.Event;

/**
 * 事件埋点上传任务
 */
public final class TrackEventTask implements Runnable {
    public final EventRetryTask task;

    public TrackEventTask(EventRetryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        WAResult<String> result;
        try {
            result = task.event.post();
        } catch (Exception e) {
            // Exceptions become result codes so the retry check below still runs: SdkException
            // gives 404, UrlException gives 408 and any other exception gives 417.
            if (e instanceof SdkException) {
                result = new WAResult<String>(404, "Network error!");
            } else if (e instanceof UrlException) {
                result = new WAResult<String>(408, "Http request timeout!");
            } else {
                result = new WAResult<String>(417, "Http request exeption!");
            }
        }

        // Any non-200 result, a failed post's included, goes back to the retry queue once, with a
        // count one higher.
        if (200 != result.getCode()) {
            // 处理重试队列
            task.owner.sendEventDelayed(task.event, task.retryCount + 1);
        }

        // The detail log is wrapped so that a null context map or a failing getter cannot stop the
        // timing record below.
        try {
            Object sessionType = task.event.getContext().getOrDefault("sessionType", "");
            String userId = task.event.getUserId();
            String gameUserId = task.event.getGameUserId();
            Object stime = task.event.getContext().getOrDefault("startTime", "");
            Object ntime = task.event.getContext().getOrDefault("nowTime", "");
            LogUtil.v(Constants.TAG, "WASdkTrack--Response Code: " + result.getCode() +
                    " -- EventName:" + task.event.getEvent() + ", type:" + sessionType +
                    ", sid: " + task.event.getSessionId() + ", userId: " + userId +
                    ", gameUserId: " + gameUserId + ", appSid: " + task.event.getAppSessionId() +
                    ", startTime:" + stime + ", nowTime:" + ntime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The measured span covers the post, the retry scheduling and the log line, not only the
        // network call.
        long endTime = System.currentTimeMillis();

        Event event = task.event;
        try {
            // Exceptions here are recorded through ErrorLogUtil and do not escape run.
            LogcatManager.getInstance().logEvent(event, startTime, endTime, result);
        } catch (Exception e) {
            ErrorLogUtil.logException(e, new StringBuilder("logGHWEvent error:"), Constants.TAG);
        }
    }
}
