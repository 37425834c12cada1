package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;

public final class BindLoginCallback implements WACallback {
    public final BindCallbackWrapper bindFlow;

    public BindLoginCallback(BindCallbackWrapper bindFlow) {
        this.bindFlow = bindFlow;
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object _result) {
        final WALoginResult loginResult = (WALoginResult) _result;

        WAAccountManager.executeBindTask(
                bindFlow.owner.accountManager,
                bindFlow.owner.gameId,
                bindFlow.owner.serverId,
                bindFlow.owner.channel,
                bindFlow.owner.platform,
                bindFlow.accountId,
                bindFlow.accountName,
                bindFlow.owner.extra,
                bindFlow.owner.bindCallback
        );
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object _result, Throwable throwable) {
        final WALoginResult loginResult = (WALoginResult) _result;

        final WABindCallback bindCallback = bindFlow.owner.bindCallback;
        if (bindCallback != null) {
            bindCallback.onError(
                    // just pass-through the error
                    resultCode,
                    resultMsg,
                    null,
                    null);
        }
    }

    @Override
    public void onCancel() {
        final WABindCallback bindCallback = bindFlow.owner.bindCallback;
        if (bindCallback != null) {
            bindCallback.onCancel();
        }
    }
}
