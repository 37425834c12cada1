/*
 * Opens the user agreement in a policy web dialog when its link is tapped. An online policy URL
 * from SDK preferences takes priority over the one in the SDK properties.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WASdkProperties;

public final class AgreementLinkClickListener implements View.OnClickListener {
    public final LoginWayFragment host;

    public AgreementLinkClickListener(LoginWayFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // The empty-string default means a missing key and a stored empty value both lead to the
        // fallback below.
        String policyUrl = WASharedPrefHelper.newInstance(this.host.getContext(), "wa_sdk_config").getString("online_user_policy_url", "");
        // Fall back to the bundled policy url when no online one is configured
        if (TextUtils.isEmpty(policyUrl)) {
            policyUrl = WASdkProperties.getInstance().getProperty("cn_user_policy_url");
        }

        // The dialog is titled with the user-agreement string resource and shows whichever URL
        // won.
        LoginWayFragment.openPolicyWebDialog(this.host, R.string.wa_sdk_cn_user_agreements, policyUrl);
    }
}
