/*
 * Handles the bind or unbind button of one account list row. The row's platform is looked up in
 * the fragment's bound-platform map. If no account is found, a bind starts through the account
 * manager; if an account exists, it is passed to the fragment's unbind. The WINGA platform binds
 * without a loading dialog and uses its own callback. Other platforms clear the fragment's queried
 * flag, show a cancelable loading dialog and pass the platform on to their callback. The action
 * button is disabled before each bind call, and each callback receives the button.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.user.model.WASdkLoginType;

// bind/unbind click listener
public final class AccountLoginClickListener implements View.OnClickListener {
    public final AccountBindAdapter parent;
    public final WASdkLoginType loginType;
    public final AccountViewHolder views;

    public AccountLoginClickListener(AccountBindAdapter parent, WASdkLoginType loginType, AccountViewHolder views) {
        this.parent = parent;
        this.loginType = loginType;
        this.views = views;
    }

    @Override
    public final void onClick(View v) {
        String platform = loginType.getPlatform();
        WAAccount account = (WAAccount) parent.fragment.boundPlatformMap.get(platform);
        // A null here covers both a missing key and a key mapped to null. The containsKey checks
        // below catch the second case, so the click then does nothing.
        if (account == null) {
            if ("WINGA".equals(platform)) {
                AccountManagerFragment fragment = parent.fragment;
                TextView status = views.statusView;
                Button action = views.actionButton;
                if (fragment.boundPlatformMap.containsKey(platform)) {
                    LogUtil.w(Constants.TAG, "已绑定，不再执行绑定：" + platform);
                    return;
                }
                action.setEnabled(false);
                WAAccountManager.getInstance().bindAccount(fragment.getActivity(), platform, "", new AccountManagerWingaBindCallback(fragment, status, action));
            } else {
                AccountManagerFragment fragment = parent.fragment;
                TextView status = views.statusView;
                Button action = views.actionButton;
                if (fragment.boundPlatformMap.containsKey(platform)) {
                    return;
                }
                fragment.accountsQueried = false;
                fragment.showLoading("", true, new BindCancelListener(fragment, action));
                action.setEnabled(false);
                WAAccountManager.getInstance().bindAccount(fragment.getActivity(), platform, "", new AccountBindCallback(fragment, status, action, platform));
            }
        } else {
            AccountManagerFragment fragment = parent.fragment;
            String unbindPlatform = account.getPlatform();
            String accountId = account.getPlatformUserId();
            // The unbind uses the platform and user id stored on the bound account, not the row's
            // login type.
            fragment.unbindAccount(unbindPlatform, accountId, views.statusView, views.actionButton);
        }
    }
}
