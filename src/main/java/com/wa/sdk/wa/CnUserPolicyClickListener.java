/*
 * Shows the user agreement dialog on a tap, through AccountChangeFragment.showPolicyDialog with
 * the user-agreement title string.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WASdkProperties;

/**
 * 功能: 用户协议链接点击事件
 */
public final class CnUserPolicyClickListener implements View.OnClickListener {

    /**
     * Supplies both the context for the preferences lookup and the host of the dialog.
     */
    public final AccountChangeFragment fragment;

    public CnUserPolicyClickListener(AccountChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 优先读在线配置的用户协议地址，否则读配置文件中的地址
        final String url = WASharedPrefHelper.newInstance(fragment.getContext(), "wa_sdk_config")
                .getString("online_user_policy_url", "");
        // TextUtils.isEmpty treats null as empty too, so any blank stored value falls back to
        // cn_user_policy_url.
        AccountChangeFragment.showPolicyDialog(fragment,
                R.string.wa_sdk_cn_user_agreements,
                TextUtils.isEmpty(url) ? WASdkProperties.getInstance().getProperty("cn_user_policy_url") : url);
    }
}
