/*
 * Opens the privacy and cookie policy in a web dialog from the login-way page when its text is
 * clicked.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WASdkProperties;

/**
 * 隐私政策条款文本点击事件
 *
 */
public final class PrivacyPolicyClickListener implements View.OnClickListener {

    /** 主页面 */
    public final LoginWayFragment owner;

    public PrivacyPolicyClickListener(LoginWayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Prefers the URL stored under "online_privacy_and_cookie_policy" in the "wa_sdk_config"
        // preferences; a missing or empty value falls back to the "cn_privacy_url" SDK property.
        String url = WASharedPrefHelper.newInstance(owner.getContext(), "wa_sdk_config")
                .getString("online_privacy_and_cookie_policy", "");
        if (TextUtils.isEmpty(url)) {
            WASdkProperties sdkProperties = WASdkProperties.getInstance();
            url = sdkProperties.getProperty("cn_privacy_url");
        }
        LoginWayFragment.openPolicyWebDialog(owner, R.string.wa_sdk_cn_privacy_agreements, url);
    }

}
