/*
 * Sends a tap on a login-way list item to the matching LoginWayFragment flow: WINGA, WECHAT, QQ or
 * GUEST. The fragment's adapter items and agreementChecked flag decide whether the tap does
 * anything.
 */
package com.wa.sdk.wa;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.user.model.WASdkLoginType;

public final class LoginTypeItemClickListener implements AdapterView.OnItemClickListener {

    public final LoginWayFragment fragment;

    public LoginTypeItemClickListener(LoginWayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null item, an empty platform, or a tap before the agreement is checked does nothing;
        // the last case shows a toast.
        WASdkLoginType item = fragment.adapter.items.get(position);
        if (item == null) {
            return;
        }
        String platform = item.getPlatform();
        if (StringUtil.isEmpty(platform)) {
            return;
        }
        if (!fragment.agreementChecked) {
            fragment.showShortToastRes(R.string.wa_sdk_cn_please_agree_agreements_first);
            return;
        }
        switch (platform) {
            // WINGA opens CnMobileLoginFragment and gives it the current fragment's arguments when
            // there are any.
            case "WINGA": {
                Bundle arguments = fragment.getArguments();
                Fragment loginFragment = new CnMobileLoginFragment();
                if (arguments != null) {
                    loginFragment.setArguments(arguments);
                }
                fragment.addFragment(loginFragment);
                break;
            }
            case "WECHAT":
                LoginWayFragment.loginWechat(fragment);
                break;
            case "QQ":
                LoginWayFragment.loginQq(fragment);
                break;
            case "GUEST":
                LoginWayFragment.loginGuest(fragment);
                break;
            // Any other platform name is ignored.
            default:
                break;
        }
    }
}
