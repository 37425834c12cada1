/*
 * Fills AccountCenterFragment's bound-account area from an account query. On success it replaces
 * the fragment's bindedAccounts cache and appends one label per displayable account to
 * bindedListLayout. It also saves or resets the login session's bound-account record to match. An
 * empty or null list shows the not-bound hint instead. Errors only toast and dismiss loading.
 */
package com.wa.sdk.wa;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.List;

public final class BoundAccountCallback implements WACallback {

    public final AccountCenterFragment owner;

    public BoundAccountCallback(AccountCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.dismissLoading();
    }

    @Override
    public void onError(int requestCode, String message, Object result, Throwable t) {
        WAAccountResult data = (WAAccountResult) result;
        // Codes -202 and 4014 show the need-login message; every other error code shows the
        // read-account error.
        if (-202 == requestCode
                || 4014 == requestCode) {
            owner.showShortToastRes(R.string.wa_sdk_need_login);
        } else {
            owner.showShortToastRes(R.string.wa_sdk_read_account_error);
        }
        owner.dismissLoading();
    }

    @Override
    public void onSuccess(int requestCode, String message, Object result) {
        WAAccountResult data = (WAAccountResult) result;
        owner.dismissLoading();
        List<WAAccount> bindedAccounts = data.getAccounts();
        owner.bindedListHint.setVisibility(View.VISIBLE);
        // Null and empty lists take the same branch, which uses a 12sp centered hint. When
        // accounts exist, the hint is 16sp and the labels are vertically centered.
        if (bindedAccounts != null && !bindedAccounts.isEmpty()) {
            owner.bindedListHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            owner.bindedListLayout.setGravity(Gravity.CENTER_VERTICAL);
            owner.bindedAccounts.clear();
            // The cache holds every returned account, including ones skipped below for having no
            // label.
            owner.bindedAccounts.addAll(bindedAccounts);
            for (WAAccount account : bindedAccounts) {
                TextView textView = new TextView(owner.getActivity());
                // A WINGA account gets a label only when it has a mobile number, shown as
                // WAUtil.encryptMobile returns it. Accounts on unlisted platforms, or WINGA ones
                // without a mobile, reach continue and get no view.
                if ("WINGA".equals(account.getPlatform())
                        && !StringUtil.isEmpty(account.getMobile())) {
                    String mobile = WAUtil.encryptMobile(account.getMobile());
                    textView.setText(mobile);
                } else if ("QQ".equals(account.getPlatform())) {
                    textView.setText("QQ");
                } else if ("WECHAT".equals(account.getPlatform())) {
                    textView.setText("微信");
                } else {
                    continue;
                }

                textView.setTextColor(owner.getResources().getColor(R.color.wa_sdk_color_white_alpha_cc));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = owner.getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_12dp);
                textView.setLayoutParams(params);

                owner.bindedListLayout.addView(textView);
            }
        } else {
            owner.bindedListHint.setText(owner.getString(R.string.wa_sdk_not_bind_any_account));
            owner.bindedListHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            owner.bindedListLayout.setGravity(Gravity.CENTER);
        }

        // Session storage mirrors the list: null or empty clears the stored bound accounts,
        // otherwise the full list is saved.
        if (bindedAccounts == null || bindedAccounts.isEmpty()) {
            WASdkLogin.getInstance().getLoginSession().resetBoundAccount();
        } else {
            WASdkLogin.getInstance().getLoginSession().saveBoundAccount(bindedAccounts);
        }
    }

}
