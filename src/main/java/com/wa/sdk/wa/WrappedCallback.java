package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallbackWrapper;

/**
 * Adapts an CreateInviteCallback to the wrapper type and adds no behaviour of its own.
 */
public final class WrappedCallback extends WACallbackWrapper {

    public WrappedCallback(CreateInviteCallback callback) {
        super(callback);
    }
}
