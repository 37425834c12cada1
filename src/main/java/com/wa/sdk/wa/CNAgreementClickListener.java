/*
 * On click, if the dialog activity is on page 0, it saves status 0 under the policy key, sets
 * result 1 and exits. On any other page it switches content back to page 0.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;

public final class CNAgreementClickListener implements View.OnClickListener {
    public final CNAgreementDialogActivity activity;

    public CNAgreementClickListener(CNAgreementDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.currentIndex == 0) {
            this.activity.prefHelper.saveInt("local_cn_agree_policy_status", 0);
            this.activity.setResult(1);
            this.activity.exit();
            return;
        }
        this.activity.switchContent(0, true);
    }
}
