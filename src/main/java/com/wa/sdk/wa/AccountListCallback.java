/*
 * Receives the account-list query for AccountManagerFragment, and the loading dialog is dismissed
 * on every outcome. An error shows a toast chosen by its code and refreshes the adapter. On
 * success, and only while accountsQueried is false, each account goes either into boundClientIdSet
 * or into boundPlatformMap. Then loginTypesLoaded is set and the adapter is refreshed.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import java.util.List;

public final class AccountListCallback implements WACallback {
    public final AccountManagerFragment fragment;

    public AccountListCallback(AccountManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.dismissLoading();
    }

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
        WAAccountResult result = (WAAccountResult) context;
        // Codes 4014 and -202 both show the need-login message; any other code shows the
        // read-account error.
        if (4014 == code || -202 == code) {
            fragment.showShortToastRes(R.string.wa_sdk_need_login);
        } else {
            fragment.showShortToastRes(R.string.wa_sdk_read_account_error);
        }
        fragment.accountAdapter.notifyDataSetChanged();
        fragment.dismissLoading();
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        WAAccountResult result = (WAAccountResult) context;
        fragment.dismissLoading();
        // When accountsQueried is already true, the result is dropped once the loading dialog is
        // dismissed.
        if (!fragment.accountsQueried) {
            List<WAAccount> accountList = result.getAccounts();
            // A null or empty list returns early, so loginTypesLoaded stays unchanged and the
            // adapter is not refreshed.
            if (accountList == null || accountList.isEmpty()) {
                return;
            }

            // 加载登录方式绑定信息
            for (WAAccount account : accountList) {
                // A GUEST account counts as a bound client id only when it matches this device's
                // client id. Any other account, other guests included, goes into boundPlatformMap.
                if ("GUEST".equals(account.getPlatform())
                        && WACoreProxy.getClientId(fragment.getActivity()).equals(account.getPlatformUserId())) {
                    fragment.boundClientIdSet.add(account.getPlatformUserId());
                } else {
                    // The map is keyed by platform, so a later account on the same platform
                    // replaces an earlier one.
                    fragment.boundPlatformMap.put(account.getPlatform(), account);
                }
            }
            fragment.loginTypesLoaded = true;
            fragment.accountAdapter.notifyDataSetChanged();
        }
    }
}
