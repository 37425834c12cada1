/*
 * Routes each click on its view to the held agreement dialog activity, which switches its content
 * to index 0 with the flag true.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;

public final class CNAgreementBackClickListener implements View.OnClickListener {

  public final CNAgreementDialogActivity activity;

  public CNAgreementBackClickListener(CNAgreementDialogActivity agreementDialogActivity) {
    activity = agreementDialogActivity;
  }

  @Override
  public final void onClick(View v) {
    activity.switchContent(0, true);
  }
}
