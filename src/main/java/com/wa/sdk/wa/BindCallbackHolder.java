/*
 * Holds a single WABindCallback in a final field set at construction.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WABindCallback;

public final class BindCallbackHolder
{
    public final WABindCallback callback;

    public BindCallbackHolder( final WABindCallback callback )
    {
        this.callback = callback;
    }
}
