package com.wa.sdk.common.model;

import android.content.Intent;

/**
 * Routes activity results to the callbacks registered for their request codes.
 */
public interface WACallbackManager {

    static WACallbackManager getInstance() {
        return WACallbackManagerImpl.getInstance();
    }

    /** A later registration for the same request code replaces the earlier one. */
    void registerCallbackImpl(int requestCode, WACallbackManagerImpl.Callback callback);

    /** @return true when a registered callback handled the result */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
