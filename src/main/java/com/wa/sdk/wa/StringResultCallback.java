/*
 * Single-method callback that delivers one string result.
 */
package com.wa.sdk.wa;

public interface StringResultCallback {
    void onResult(String result);
}
