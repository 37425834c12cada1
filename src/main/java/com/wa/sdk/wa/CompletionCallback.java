/*
 * Single-method callback invoked when some operation has completed.
 */
package com.wa.sdk.wa;

public interface CompletionCallback {
    // completion callback
    void onCompleted();
}
