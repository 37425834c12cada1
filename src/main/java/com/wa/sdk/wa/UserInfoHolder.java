/*
 * Holds one WAUserInfoManager, created at class initialization and shared through a static field.
 */
package com.wa.sdk.wa;

import com.wa.sdk.wa.user.WAUserInfoManager;

public abstract class UserInfoHolder
{
    public static final WAUserInfoManager userInfoManager;

    static {
        userInfoManager = new WAUserInfoManager();
    }
}
