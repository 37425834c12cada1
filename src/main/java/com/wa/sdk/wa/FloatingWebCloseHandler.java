/*
 * Closes a WAFloatingWebActivity whenever a message reaches this handler on the given looper.
 * Every message does the same thing, whatever its what field says.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

public final class FloatingWebCloseHandler extends Handler {

    public final WAFloatingWebActivity activity;

    public FloatingWebCloseHandler(WAFloatingWebActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "自动关闭");
        // The close runs on the handler's looper thread, with 1 as the argument to
        // closeFloatingPage.
        activity.closeFloatingPage(1);
    }
}
