/*
 * Opens the children's privacy policy in a web dialog from the login-way page when its text is
 * clicked.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WASdkProperties;

/**
 * 儿童隐私政策条款文本点击事件
 *
 */
public final class ChildPrivacyClickListener implements View.OnClickListener {

    /** 主页面 */
    public final LoginWayFragment owner;

    public ChildPrivacyClickListener(LoginWayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Prefers the URL stored under "online_child_policy_url" in the "wa_sdk_config"
        // preferences; a missing or empty value falls back to the "cn_child_privacy_url" SDK
        // property.
        String url = WASharedPrefHelper.newInstance(owner.getContext(), "wa_sdk_config")
                .getString("online_child_policy_url", "");
        if (TextUtils.isEmpty(url)) {
            WASdkProperties sdkProperties = WASdkProperties.getInstance();
            url = sdkProperties.getProperty("cn_child_privacy_url");
        }
        LoginWayFragment.openPolicyWebDialog(owner, R.string.wa_sdk_cn_child_privacy_agreements, url);
    }

}
