/*
 * Handles a cancelled unbind. The unbind button is re-enabled only when the online parameter
 * allows unbinding, and loading is hidden. The bind result held by UnbindAccountCallback is set to
 * code -100 with "Unbind canceled". The manager's account callback, if set, then receives false
 * and that result.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class UnbindCancelTask implements Runnable {

    public final UnbindAccountCallback unbindHolder;

    public UnbindCancelTask(UnbindAccountCallback unbindAccountCallback) {
      unbindHolder = unbindAccountCallback;
    }

    @Override
    public final void run() {
      unbindHolder.unbindButton.setEnabled(
              WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1);
      unbindHolder.owner.dismissLoading();
      // The result is changed in place, so anything else holding this same WABindResult sees the
      // cancel code too.
      unbindHolder.bindResult.setCode(-100);
      unbindHolder.bindResult.setMessage("Unbind canceled");
      WAAccountManager accountManager = WAAccountManager.getInstance();
      WABindResult bindResult = unbindHolder.bindResult;
      WAAccountCallback accountCallback = accountManager.accountCallback;
      if (accountCallback != null) {
        accountCallback.onBoundAccountChanged(false, bindResult);
      }
    }
  }
