/*
 * Builds and tracks one app-auth analytics event carrying a fixed appAuth value of "gf" and the
 * given result status.
 */
package com.wa.sdk.wa;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

public abstract class AppAuthEvents {
  public static void trackAppAuthResult(String status, String statusDesc) {
    WAEvent.Builder builder = new WAEvent.Builder()
            .setDefaultEventName("ghw_app_auth_login")
            .addDefaultEventValue("appAuth", "gf")
            .addDefaultEventValue("authResult", status);
    // The description is attached only for status "1", the status the deep-link failure paths use;
    // cancel sends "2" with no desc.
    if ("1".equals(status)) {
      builder.addDefaultEventValue("desc", statusDesc);
    }
    builder
            .build()
            .track(WASdkProperties.getInstance().getApplicationContext());
  }
}
