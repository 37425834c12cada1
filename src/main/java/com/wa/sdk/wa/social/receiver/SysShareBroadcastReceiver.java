/*
 * Completes a system share. setupCallback stores the caller's callback in static state before the
 * share starts. When the share broadcast arrives, onReceive marks the share as successful and
 * reports success once through that callback. The static fields are shared by every receiver
 * instance.
 */
package com.wa.sdk.wa.social.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.VoidCallbackWrapper;

public class SysShareBroadcastReceiver extends BroadcastReceiver {
    
    public static VoidCallbackWrapper pendingCallback;
    
    public static boolean IsShareSuccess = false;
    
    public static void setupCallback(WACallback<Void> callback) {
        // Resetting the flag first keeps a leftover true from an earlier share from being read as
        // success for this one.
        IsShareSuccess = false;
        pendingCallback = null;
        pendingCallback = new VoidCallbackWrapper(callback);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before the callback check, so the flag turns true even when no callback is pending.
        IsShareSuccess = true;
        ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (null != pendingCallback) {
            LogUtil.d(Constants.TAG, "sys share success. " + componentName);
            WACallback<Void> callback = pendingCallback.callback;
            if (callback != null) {
                callback.onSuccess(200, "system share success.", null);
            }
            // Cleared after one delivery, so a second broadcast for the same share only logs a
            // warning.
            pendingCallback = null;
        } else {
            LogUtil.w(Constants.TAG, "sys share success no callback. " + componentName);
        }
    }
}
