/*
 * Single-method callback that receives a selected WASdkLoginType.
 */
package com.wa.sdk.wa;

import com.wa.sdk.wa.user.model.WASdkLoginType;

public interface LoginTypeListener {
    void onLoginTypeSelected(WASdkLoginType item);
}
