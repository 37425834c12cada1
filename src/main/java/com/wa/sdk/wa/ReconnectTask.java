/*
 * A debounced click handler. When the login view has a pending task, it switches that task's login
 * dialog to tab 2; otherwise it does nothing.
 */
package com.wa.sdk.wa;

public final class ReconnectTask extends BaseDebouncedClickListener {
    public final EmailLoginView loginHolder;

    public ReconnectTask(EmailLoginView loginHolder) {
      this.loginHolder = loginHolder;
    }

    @Override
    public final void onDebouncedClick() {
      if (loginHolder.pendingTask != null) {
        loginHolder.pendingTask.wingaLoginDialog.switchTab(2);
      }
    }
  }
