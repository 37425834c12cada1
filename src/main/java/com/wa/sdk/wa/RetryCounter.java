/*
 * Retry count shared across one chain of bound-account query callbacks.
 */
package com.wa.sdk.wa;

public final class RetryCounter {
    public int retryCount = 0;
}
