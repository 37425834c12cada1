/*
 * Handles the confirm button of the CN agreement dialog. On page 0 it stores the online policy
 * time and an agreed status of 1 in preferences, returns RESULT_OK and exits; on any other page it
 * switches back to page 0.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.view.View;

import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;

/**
 * 功能: CN 版本协议弹窗同意事件
 */
public final class AgreePolicyClickListener implements View.OnClickListener {

    public final CNAgreementDialogActivity activity;
    public AgreePolicyClickListener(CNAgreementDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 同意协议
        if (activity.currentIndex == 0) {
            // 保存时间
            activity.prefHelper.saveString("privacy_and_cookie_policy_time",
                    activity.onlinePolicyTime);
            activity.prefHelper.saveInt("local_cn_agree_policy_status", 1);

            activity.setResult(Activity.RESULT_OK);
            activity.exit();
        } else {
            // 切换回协议页
            activity.switchContent(0, true);
        }
    }
}
