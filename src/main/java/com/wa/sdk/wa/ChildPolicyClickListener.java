/*
 * Opens the child privacy policy dialog from the account change fragment. The URL is the online
 * value cached under wa_sdk_config, or the cn_child_privacy_url property when that cached value is
 * empty.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WASdkProperties;

/**
 * 功能: 儿童协议链接点击事件
 */
public final class ChildPolicyClickListener implements View.OnClickListener {

    public final AccountChangeFragment fragment;

    public ChildPolicyClickListener(AccountChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 优先读在线配置的儿童协议地址，否则读配置文件中的地址
        final String url = WASharedPrefHelper.newInstance(fragment.getContext(), "wa_sdk_config")
                .getString("online_child_policy_url", "");
        AccountChangeFragment.showPolicyDialog(fragment,
                R.string.wa_sdk_cn_child_privacy_agreements,
                TextUtils.isEmpty(url) ? WASdkProperties.getInstance().getProperty("cn_child_privacy_url") : url);
    }
}
