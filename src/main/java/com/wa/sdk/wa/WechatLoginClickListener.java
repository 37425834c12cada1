package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.user.WAUserProxy;

/**
 * Starts WeChat login from the account change screen. Until the agreement box is checked, a click
 * only shows a toast.
 */
public final class WechatLoginClickListener implements View.OnClickListener {
    public final AccountChangeFragment fragment;

    public WechatLoginClickListener(AccountChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //验证协议是否勾选
        if (!fragment.agreementChecked) {
            fragment.showShortToastRes(R.string.wa_sdk_cn_please_agree_agreements_first);
            return;
        }
        // 进行微信登录
        fragment.showLoading(fragment.getString(R.string.wa_sdk_logining), true, new EmptyCancelListener());
        // The loading dialog is shown before the login call, and the result goes to
        // AccountChangeWechatCallback.
        WAUserProxy.login(fragment.getActivity(), "WECHAT", new AccountChangeWechatCallback(fragment), "{\"mustAuth\":\"1\"}");
    }
}
