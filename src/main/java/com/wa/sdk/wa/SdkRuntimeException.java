/*
 * Unchecked exception carrying only a message, which may be null.
 */
package com.wa.sdk.wa;

import androidx.annotation.Nullable;

public final class SdkRuntimeException extends RuntimeException {
    public SdkRuntimeException(@Nullable String message) {
        super(message);
    }
}
