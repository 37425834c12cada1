/*
 * A debounced click listener that submits the email login form of the EmailLoginView it was given.
 */
package com.wa.sdk.wa;

/**
 * 点击时提交邮箱登录
 */
public final class DelegatingTask extends BaseDebouncedClickListener {

    public final EmailLoginView target;

    public DelegatingTask(EmailLoginView emailLoginView) {
        super();
        target = emailLoginView;
    }

    @Override
    public final void onDebouncedClick() {
        target.submitEmailLogin();
    }
}
