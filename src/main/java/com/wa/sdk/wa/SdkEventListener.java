package com.wa.sdk.wa;

/**
 * Adds nothing to LoginViewResultCallback; it only gives the same contract a second type name.
 */
public interface SdkEventListener extends LoginViewResultCallback {
}
