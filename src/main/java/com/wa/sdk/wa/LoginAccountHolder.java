/*
 * Process-wide lazy singleton that carries a WAAccountCallback. getInstance uses double-checked
 * locking on the class, and the volatile field makes the new instance visible to other threads.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WAAccountCallback;

public final class LoginAccountHolder extends LoginManagerBase {
    public static volatile LoginAccountHolder instance;

    public WAAccountCallback accountCallback;

    public static LoginAccountHolder getInstance() {
        if (instance == null) {
            synchronized (LoginAccountHolder.class) {
                if (instance == null) {
                    instance = new LoginAccountHolder();
                }
            }
        }
        return instance;
    }
}
