/*
 * Handles the deletion request's outcome for IdentifyCheckFragment, and every outcome dismisses
 * loading first. Cancel and error toast the same way as DeleteAccountCallback. Success puts the
 * apply and delete dates into arguments for a new DeletionApplySuccessFragment added through the
 * fragment.
 */
package com.wa.sdk.wa;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WADeleteResult;

public final class DeleteAccountResultCallback implements WACallback {

    public final IdentifyCheckFragment deleteAccountHolder;

    public DeleteAccountResultCallback(IdentifyCheckFragment baseFragment) {
      deleteAccountHolder = baseFragment;
    }

    @Override
    public final void onCancel() {
      deleteAccountHolder.dismissLoading();
      deleteAccountHolder.showShortToastRes(R.string.wa_sdk_cancel);
    }

    @Override
    public final void onError(int code, String message, Object attachment, Throwable throwable) {
      WADeleteResult result = (WADeleteResult) attachment;
      deleteAccountHolder.dismissLoading();
      BaseFragment fragment = deleteAccountHolder;
      // Same split as the first step: -402 gets the network-error string, any other code gets the
      // raw code and message.
      if (code != -402) {
        fragment.showLongToast("请求失败(" + code + "):" + message);
      } else {
        fragment.showLongToastRes(R.string.wa_sdk_network_error);
      }
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
      // The success payload must be a non-null WADeleteResult; any other type throws
      // ClassCastException at this cast.
      WADeleteResult result = (WADeleteResult) data;
      deleteAccountHolder.dismissLoading();
      BaseFragment fragment = deleteAccountHolder;
      // 删除账号申请成功 提示用户申请日期和删除日期
      String applyDate = result.getApplyDate();
      String deleteDate = result.getDeleteDate();
      int cnDefaultName = DeletionApplySuccessFragment.DEFAULT_MODE;

      // The dates are passed as string arguments under the keys applyDate and deleteDate; a null
      // date is stored as null.
      Bundle bundle = new Bundle();
      bundle.putString("applyDate", applyDate);
      bundle.putString("deleteDate", deleteDate);
      Fragment deletionApplySuccessFragment = new DeletionApplySuccessFragment();
      deletionApplySuccessFragment.setArguments(bundle);
      fragment.addFragment(deletionApplySuccessFragment);
    }
  }
