/*
 * Checked exception that wraps a lower-level exception with a message.
 */
package com.wa.sdk.wa;

public final class SdkException extends Exception {

    public SdkException(String m, Exception e) {
        super(m, e);
    }
}
