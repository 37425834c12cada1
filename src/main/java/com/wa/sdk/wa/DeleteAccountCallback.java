/*
 * Runs the first step of account deletion for IdentifyCheckFragment. On success it starts
 * WAUserProxy.requestDeleteAccount with a DeleteAccountResultCallback bound to the same fragment.
 * On cancel or error it hides loading and shows a toast.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;

public final class DeleteAccountCallback implements WACallback {

    public final IdentifyCheckFragment deleteAccountHolder;

    public DeleteAccountCallback(
            IdentifyCheckFragment baseFragment) {
      deleteAccountHolder = baseFragment;
    }

    @Override
    public final void onCancel() {
      deleteAccountHolder.dismissLoading();
      deleteAccountHolder.showShortToastRes(R.string.wa_sdk_cancel);
    }

    @Override
    public final void onError(int code, String message, Object attachment, Throwable throwable) {
      WAResult result = (WAResult) attachment;
      deleteAccountHolder.dismissLoading();
      BaseFragment fragment = deleteAccountHolder;
      // -402 shows the localized network-error text; any other code is shown raw, for example code
      // 500 with message busy gives 请求失败(500):busy.
      if (code != -402) {
        fragment.showLongToast("请求失败(" + code + "):" + message);
      } else {
        fragment.showLongToastRes(R.string.wa_sdk_network_error);
      }
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
      // Loading stays visible on success, because DeleteAccountResultCallback dismisses it when
      // the deletion request ends.
      WAResult result = (WAResult) data;
      WAUserProxy.requestDeleteAccount(new DeleteAccountResultCallback(deleteAccountHolder));
    }
  }
