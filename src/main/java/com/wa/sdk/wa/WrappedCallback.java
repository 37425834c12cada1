package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallbackWrapper;

/**
 * Adapts an InviteLinkCallback3 to the wrapper type and adds no behaviour of its own.
 */
public final class WrappedCallback extends WACallbackWrapper {

    public WrappedCallback(InviteLinkCallback3 callback) {
        super(callback);
    }
}
