package com.wa.sdk.wa;

public final class ReconnectTask extends DebouncedClickListener2 {
    public final EmailLoginFragment loginHolder;

    public ReconnectTask(EmailLoginFragment loginHolder) {
      this.loginHolder = loginHolder;
    }

    @Override
    public final void onDebouncedClick() {
      if (loginHolder.pendingTask != null) {
        loginHolder.pendingTask.owner.onAction(2);
      }
    }
  }
