package com.wa.sdk.wa;

/**
 * Event for login
 */
public interface LoginResultListener extends LoginViewResultCallback {

}
