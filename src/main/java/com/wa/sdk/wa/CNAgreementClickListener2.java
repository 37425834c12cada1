package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;

public final class CNAgreementClickListener2 implements View.OnClickListener {

  public final CNAgreementDialogActivity activity;

  public CNAgreementClickListener2(CNAgreementDialogActivity agreementDialogActivity) {
    activity = agreementDialogActivity;
  }

  @Override
  public final void onClick(View v) {
    activity.switchContent(0, true);
  }
}
