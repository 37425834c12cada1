/*
 * Turns a pass-status lookup into a PassGuideCallback answer of two strings: whether the user
 * holds a pass, and a URL. Cancel and error are passed straight through.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAPassPlatformInfo;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class PassStatusCallback implements WACallback<WAPassPlatformInfo> {
    public final PassApi host;
    public final PassGuideCallback callback;

    public PassStatusCallback(PassApi host, PassGuideCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onSuccess(int code, String msg, WAPassPlatformInfo result) {
        // Any status other than 1, including 0, counts as no pass.
        boolean hasPass = result.getPassStatus() == 1;

        // Guide mode 1 asks the recharge center for the user-center link, with no retry, and
        // lets GotoUrlCallback answer. Any other mode answers here.
        if (WASdkOnlineParameter.getInstance().getClientParameter().getPassGuideMode() == 1) {
            RechargeCenter rechargeCenter = new RechargeCenter();
            rechargeCenter.attemptCount = 3;
            rechargeCenter.startUserCenterPayment(new GotoUrlCallback(callback, hasPass));
        } else {
            String[] result1 = new String[2];
            // Index 0 holds "true" or "false" as text; index 1 is the URL, left empty on this
            // path.
            result1[0] = Boolean.toString(hasPass);
            result1[1] = "";
            // Answers with a fixed code 200 and "success" whatever code the status lookup
            // returned.
            callback.onSuccess(200, "success", result1);
        }
    }

    @Override
    public void onError(int code, String msg, WAPassPlatformInfo result, Throwable throwable) {
        callback.onError(code, msg, null, throwable);
    }
}
