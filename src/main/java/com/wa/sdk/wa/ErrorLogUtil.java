/*
 * Appends the exception's stack trace to the given builder, which changes it, and logs the whole
 * text at error level under tag.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;

public abstract class ErrorLogUtil
{
    public static void logException( Exception exception, StringBuilder builder, String tag )
    {
        LogUtil.e( tag, builder.append( LogUtil.getStackTrace( exception ) ).toString() );
    }
}
