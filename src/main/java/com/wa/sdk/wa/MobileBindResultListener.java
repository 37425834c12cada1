/*
 * Receives the WABindResult of a mobile number bind through onResult.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WABindResult;

public interface MobileBindResultListener
{
    void onResult( WABindResult result );
}
