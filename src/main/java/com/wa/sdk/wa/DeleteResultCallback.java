/*
 * Handles the result of an account-deletion request started from the agreement page. Success opens
 * DeletionApplySuccessFragment with the apply and delete dates as arguments; error and cancel only
 * show a toast.
 */
package com.wa.sdk.wa;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WADeleteResult;

public final class DeleteResultCallback implements WACallback<WADeleteResult> {

    public final DeleteAgreementFragment page;

    public DeleteResultCallback(DeleteAgreementFragment page) { this.page = page;}

    @Override
    public void onSuccess(int code, String msg, WADeleteResult data) {
        Bundle bundle = new Bundle();
        // The success page receives the dates only through these two argument keys.
        bundle.putString("applyDate", data.getApplyDate());
        bundle.putString("deleteDate", data.getDeleteDate());
        Fragment fragment = new DeletionApplySuccessFragment();
        fragment.setArguments(bundle);
        page.addFragment(fragment);
    }

    @Override
    public void onError(int code, String msg, WADeleteResult data, Throwable tr) {
        page.showShortToast("Error:" + code + "," + msg);
    }

    @Override
    public void onCancel() {
        page.showShortToastRes(R.string.wa_sdk_cancel);
    }
}
