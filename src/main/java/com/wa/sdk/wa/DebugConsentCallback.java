/*
 * On success, unboxes the result as a boolean. When it is false, shows a debug tip telling the
 * integrator that the consent dialog is not shown outside the regions where it applies, and that
 * this can be ignored.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.utils.WACPHelper;

public final class DebugConsentCallback extends WACommCallback {

    @Override // com.wa.sdk.common.model.WACallback
    public void onSuccess(int code, String message, Object result) {
        boolean boolResult = (boolean)result;
        if (!boolResult) {
            WACPHelper.tipsDebug("调用成功，因不在生效地区将不显示Consent弹框，CP可忽略该问题。");
        }
    }
}
