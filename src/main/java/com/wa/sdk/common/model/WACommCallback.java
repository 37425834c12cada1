package com.wa.sdk.common.model;

/**
 * A WACallback whose three methods do nothing: subclasses override the outcomes they handle.
 */
public abstract class WACommCallback<T> implements WACallback<T> {

    @Override
    public void onSuccess(int code, String message, T result) {
    }

    @Override
    public void onError(int code, String message, T result, Throwable throwable) {
    }

    @Override
    public void onCancel() {
    }
}
