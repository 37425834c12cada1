/*
 * Appends the stack trace of a missing-algorithm exception to the caller's builder, which is
 * changed in place, and logs the combined text as an error under the given tag.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;

import java.security.NoSuchAlgorithmException;

public abstract class AlgorithmErrorLogger {
    public static void logAlgorithmError(NoSuchAlgorithmException e, StringBuilder builder, String tag) {
        final String stackTrace = LogUtil.getStackTrace(e);
        final StringBuilder message = builder.append(stackTrace);
        LogUtil.e(tag, message.toString());
    }
}
