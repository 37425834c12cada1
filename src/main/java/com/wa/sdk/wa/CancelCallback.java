package com.wa.sdk.wa;

/**
 * Single-method callback used to report that an operation was cancelled.
 */
public interface CancelCallback {
    void onCancel();
}
