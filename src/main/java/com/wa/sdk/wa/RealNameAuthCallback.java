/*
 * Turns a real-name authentication result into a WAResult<WACertificationInfo> and passes it to
 * LoginAccountHolder's accountCallback when one is set. The switch compares the incoming
 * requestCode with Activity.RESULT_OK and RESULT_CANCELED. OK gives code 200 with age and
 * real-name status read from a fresh WALoginSession. Cancelled gives -100. Any other value gives
 * 400 with the error text, which is also shown as a toast.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.wa.user.WALoginSession;

public final class RealNameAuthCallback implements WACallbackManagerImpl.Callback {

    public final AccountCenterFragment owner;

    public RealNameAuthCallback(AccountCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        WAResult<WACertificationInfo> result = new WAResult<>();
        switch (requestCode) {
            case Activity.RESULT_OK:
                // Button states are refreshed before the session values are read and sent.
                owner.refreshButtonStates();
                FragmentActivity activity = owner.getActivity();
                WALoginSession session = new WALoginSession(activity);
                WACertificationInfo certificationInfo = new WACertificationInfo();
                certificationInfo.setAge(session.getAge());
                certificationInfo.setUserRealNameStatus(session.getUserRealNameStatus());
                result.setData(certificationInfo);
                result.setCode(200);
                // The callback is looked up anew in each branch, so a holder with no callback just
                // skips the notification.
                WAAccountCallback callback = LoginAccountHolder.getInstance().accountCallback;
                if (callback != null) {
                    callback.onRealNameAuthChanged(result);
                }
                break;
            case Activity.RESULT_CANCELED:
                result.setCode(-100);
                callback = LoginAccountHolder.getInstance().accountCallback;
                if (callback != null) {
                    callback.onRealNameAuthChanged(result);
                }
                break;
            default:
                owner.showShortToastRes(R.string.wa_sdk_real_name_auth_error);
                result.setCode(400);
                result.setMessage(owner.getString(R.string.wa_sdk_real_name_auth_error));
                callback = LoginAccountHolder.getInstance().accountCallback;
                if (callback != null) {
                    callback.onRealNameAuthChanged(result);
                }
                break;
        }
        return false;
    }

}
