/*
 * A back-press callback, enabled at creation, whose handler does nothing, so while registered it
 * absorbs the back press.
 */
package com.wa.sdk.wa;

import androidx.activity.OnBackPressedCallback;

public final class NoopBackPressCallback extends OnBackPressedCallback {
  public NoopBackPressCallback() {
    super(true);
  }

  @Override
  public final void handleOnBackPressed() {
  }

}
