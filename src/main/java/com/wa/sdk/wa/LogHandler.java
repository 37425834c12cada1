/*
 * Runs on the given looper and moves log lines into the LogcatManager's in-memory lists. Message 1
 * appends a plain log line. Message 2 appends an event line and also files it into filtered lists
 * by its text. Each list is capped at maxLogSize by dropping its oldest entry, and a callback on
 * the manager's lock object runs after each change.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;

import com.wa.sdk.wa.common.logcat.LogcatManager;

public final class LogHandler extends Handler {
    public final LogcatManager logStore;

    public LogHandler(LogcatManager logStore, Looper looper) {
        super(looper);
        this.logStore = logStore;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case 1: {
                SpannableStringBuilder builder = (SpannableStringBuilder) msg.obj;
                // Each list is changed under its own monitor, so readers that lock it on other
                // threads never see it half-changed.
                synchronized (logStore.logs) {
                    logStore.logs.add(builder);
                    // Adding one and then removing index 0 keeps the size within the cap. With
                    // maxLogSize 3, a fourth add removes the first line, leaving three.
                    if (logStore.logs.size() > logStore.maxLogSize) {
                        logStore.logs.remove(0);
                    }
                    logStore.lock.onLogAdded();
                }
                break;
            }
            case 2: {
                SpannableStringBuilder msg1 = (SpannableStringBuilder) msg.obj;
                // pendingEvents takes every event line, null included. pendingLogs and
                // bufferedLogs take only lines with their marker text. Each of the three is changed
                // under its own list lock and trimmed the same way.
                synchronized (logStore.pendingEvents) {
                    logStore.pendingEvents.add(msg1);
                    if (logStore.pendingEvents.size() > logStore.maxLogSize) {
                        logStore.pendingEvents.remove(0);
                    }
                    // Null lines stay in pendingEvents but skip the text checks, since toString
                    // would throw on them.
                    if (msg1 != null) {
                        if (msg1.toString().contains("事件校验")) {
                            // The event-check copy has hidden fields stripped before it is stored.
                            // The platform list below keeps the line unchanged.
                            SpannableStringBuilder spannable = EventParamUtils.removeHiddenFields(msg1);
                            synchronized (logStore.pendingLogs) {
                                logStore.pendingLogs.add(spannable);
                                if (logStore.pendingLogs.size() > logStore.maxLogSize) {
                                    logStore.pendingLogs.remove(0);
                                }
                            }
                        }
                        if (msg1.toString().contains("发送平台：WINGSDK")) {
                            synchronized (logStore.bufferedLogs) {
                                logStore.bufferedLogs.add(msg1);
                                if (logStore.bufferedLogs.size() > logStore.maxLogSize) {
                                    logStore.bufferedLogs.remove(0);
                                }
                            }
                        }
                    }
                    // Runs inside the pendingEvents lock, after both filtered lists are updated.
                    logStore.lock.onEventLogged();
                }
                break;
            }
        }
    }
}
