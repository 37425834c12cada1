package com.wa.sdk.wa;

import com.wa.sdk.user.model.WABindResult;

/**
 * Receives the binding result. BindEmailCallback calls it only on success.
 */
public interface BindResultListener {

    void onBound(WABindResult result);
}
