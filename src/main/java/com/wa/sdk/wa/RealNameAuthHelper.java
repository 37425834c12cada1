/*
 * Runs the real-name verification dialog and reports its outcome. startRealNameAuth registers a
 * handler under the CNRealName request code, then launches CNUserDialogActivity with the dialog
 * type, the real-name types and the stored login data. onRealNameResult maps the activity's result
 * code to the callback.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

public abstract class RealNameAuthHelper {
    public static void startRealNameAuth(Activity activity, WACallback callback) {
        Intent intent = new Intent(activity, CNUserDialogActivity.class);
        WALoginSession loginSession = new WALoginSession(activity);

        intent.putExtra("extra_dialog_type", 2);
        intent.putExtra("extra_real_name_type_1", 3);
        intent.putExtra("extra_real_name_type_2", 0);
        intent.putExtra("extra_login_result_data", loginSession.getLoginData());

        // The handler is registered before the activity starts, so the result has somewhere to go
        // when it arrives under this request code.
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNRealName.toRequestCode();

        WACallbackManager.getInstance().registerCallbackImpl(requestCode,
                (resultCode, data) -> onRealNameResult(callback, activity, resultCode, data));

        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onRealNameResult(WACallback callback, Activity activity, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (callback != null) {
                    // Age and real-name status are read from a new WALoginSession; the returned
                    // Intent is not used.
                    WALoginSession loginData = new WALoginSession(activity);
                    WACertificationInfo certificationInfo = new WACertificationInfo();
                    certificationInfo.setAge(loginData.getAge());
                    certificationInfo.setUserRealNameStatus(loginData.getUserRealNameStatus());
                    callback.onSuccess(200, "Real Name success", certificationInfo);
                }
                break;
            case Activity.RESULT_CANCELED:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            // Any result code other than OK or CANCELED becomes error 400 with a localized message
            // and null data.
            default:
                if (callback != null) {
                    callback.onError(400, activity.getString(R.string.wa_sdk_real_name_auth_error), null, null);
                }
                break;
        }

        // false is returned in every case.
        return false;
    }

}
