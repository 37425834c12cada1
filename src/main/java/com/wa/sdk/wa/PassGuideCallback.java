/*
 * Continues a pass user-guide request. On success it builds and shows a PassGuideDialog from the
 * two-element String array result. On cancel or error it forwards to the optional caller callback.
 * The loading dialog is dismissed on every path.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.widget.LoadingDialog;

public final class PassGuideCallback implements WACallback {

    public final PassApi owner;
    public final LoadingDialog loadingDialog;
    public final Activity activity;
    public final WACallback callback;

    public PassGuideCallback(PassApi owner, LoadingDialog loadingDialog, Activity activity, WACallback callback) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onError(int requestCode, String message, Object result, Throwable t) {
        String[] params = (String[]) result;
        LogUtil.w(Constants.TAG, "showPassUserGuide error: " + requestCode + ", " + message);
        if (callback != null) {
            // The caller receives the code, message and throwable, but a null result instead of
            // the array.
            callback.onError(requestCode, message, null, t);
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(int requestCode, String message, Object result) {
        String[] params = (String[]) result;
        loadingDialog.dismiss();
        // params[0] becomes a boolean through Boolean.parseBoolean, which is true only for "true"
        // ignoring case; any other value, including null, gives false. params[1] is passed on as
        // is.
        String passPlatform = params[0];
        String value = params[1];
        PassGuideDialog guideDialog;
        int passGuideMode = WASdkOnlineParameter.getInstance().getClientParameter().getPassGuideMode();
        boolean platform = Boolean.parseBoolean(passPlatform);
        guideDialog = new PassGuideDialog(activity, passGuideMode, platform, value, callback);
        guideDialog.show();
    }

}
