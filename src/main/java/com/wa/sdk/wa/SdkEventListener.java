package com.wa.sdk.wa;

/**
 * Adds nothing to LoginResultCallback2; it only gives the same contract a second type name.
 */
public interface SdkEventListener extends LoginResultCallback2 {
}
