package com.wa.sdk.common.model;

/**
 * Result callback of the WA SDK's asynchronous calls: exactly one of the three methods reports.
 */
public interface WACallback<T> {

    void onSuccess(int code, String message, T result);

    void onError(int code, String message, T result, Throwable throwable);

    void onCancel();
}
