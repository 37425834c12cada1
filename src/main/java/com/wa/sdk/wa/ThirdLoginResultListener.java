/*
 * Receives a third-party login outcome as a code, a message and a WALoginResult.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WALoginResult;

public interface ThirdLoginResultListener {
    void onLoginResult(int code, String message, WALoginResult result);
}
