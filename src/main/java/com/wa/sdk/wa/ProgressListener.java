/*
 * Callback that reports progress as a current value out of a maximum.
 */
package com.wa.sdk.wa;

public interface ProgressListener {
    void onProgress(int progress, int max);
}
