/*
 * Runnable that restores the bind UI after a cancelled bind. It re-enables the bind button only
 * when the online parameter allows binding and hides the fragment's loading view. It then reports
 * a result with code -100 to the account manager's callback, when one is set.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class BindCanceledTask implements Runnable{
    public final AccountBindCallback bindCallback;

    public BindCanceledTask(AccountBindCallback callback) {
        bindCallback = callback;
    }

    @Override
    public void run() {
        bindCallback.bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1);

        bindCallback.fragment.dismissLoading();

        // 回调绑定取消结果
        final WABindResult bindResult = new WABindResult();
        bindResult.setCode(-100);
        bindResult.setMessage("Bind canceled");
        final WAAccountCallback accountCallback = WAAccountManager.getInstance().accountCallback;
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(true, bindResult);
        }
    }
}
