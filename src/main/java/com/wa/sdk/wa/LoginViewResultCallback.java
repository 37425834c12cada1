package com.wa.sdk.wa;

import com.wa.sdk.user.model.WALoginResult;

/**
 * Receives the login outcome. waLoginResult holds the details of a successful login.
 */
public interface LoginViewResultCallback {

  /**
   * Login Status event
   * @param wallLoginResultCode          onLoginResult State code
   * @param waLoginResultDes         onLoginResult Status description
   * @param waLoginResult  Successful login information
   */
  void onResult(int wallLoginResultCode, String waLoginResultDes, WALoginResult waLoginResult);
}
