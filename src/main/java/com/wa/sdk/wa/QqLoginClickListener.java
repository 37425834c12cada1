package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.user.WAUserProxy;

/**
 * Starts QQ login from the account change screen. Until the agreement box is checked, a click only
 * shows a toast.
 */
public final class QqLoginClickListener implements View.OnClickListener {
    
    public final AccountChangeFragment fragment;

    public QqLoginClickListener(AccountChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //验证协议是否勾选
        if (!fragment.agreementChecked) {
            fragment.showShortToastRes(R.string.wa_sdk_cn_please_agree_agreements_first);
            return;
        }
        // 进行QQ登录
        fragment.showLoading(fragment.getString(R.string.wa_sdk_logining), true, new EmptyCancelListener());
        // The loading dialog is shown before the login call, and the login result goes to
        // AccountChangeQqCallback.
        WAUserProxy.login(fragment.getActivity(), "QQ", new AccountChangeQqCallback(fragment), "{\"mustAuth\":\"1\"}");
    }
}
