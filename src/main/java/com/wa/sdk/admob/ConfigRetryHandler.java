/*
 * Main-looper handler that reruns the config fetch when message 100 arrives, reusing the original
 * callback's AdMobApi and listener so a later success still reaches initAds.
 */
package com.wa.sdk.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ConfigRetryHandler extends Handler {

    final ConfigCallback configCallback;

    ConfigRetryHandler(ConfigCallback callback, Looper looper) {
        super(looper);
        this.configCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            configCallback.adMobApi.fetchAdConfig(configCallback.listener);
        }
    }
}
