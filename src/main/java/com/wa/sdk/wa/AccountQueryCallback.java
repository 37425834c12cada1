/*
 * Handles a bound-accounts query for BindAccountFragment. Every outcome dismisses the loading
 * view, and errors choose a toast by code. On success, unless a bind is in progress, the accounts
 * are split into the fragment's sortedPlatforms and pendingPlatforms. The phone label and the QQ
 * and WeChat buttons are then updated from pendingPlatforms, the same set is written to the login
 * session cache, and the fragment refreshes its bind view.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class AccountQueryCallback implements WACallback<WAAccountResult> {
    public final BindAccountFragment owner;

    public AccountQueryCallback(BindAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        owner.dismissLoading();
    }

    @Override
    public final void onError(int i, String s, WAAccountResult waAccountResult, Throwable throwable) {
        // Codes -202 and 4014 both get the login-required toast; any other code gets the generic
        // read error.
        if(i == -202 || i == 4014) {
            owner.showShortToastRes(R.string.wa_sdk_need_login);
        } else {
            owner.showShortToastRes(R.string.wa_sdk_read_account_error);
        }

        owner.dismissLoading();
    }

    @Override
    public final void onSuccess(int code, String s, WAAccountResult result) {
        owner.dismissLoading();

        // While bindInProgress is true, the result is dropped after the loading view is hidden. A
        // null or empty account list also changes nothing, and loginTypesQueried keeps its
        // previous value.
        if(!owner.bindInProgress) {
            List<WAAccount> accountList = result.getAccounts();
            if(accountList != null && !accountList.isEmpty()) {
                for(WAAccount account : accountList) {
                    String platform = account.getPlatform();
                    if("GUEST".equals(platform)) { // 当前设备的游客账号单独记录
                        String clientIdSource = WACoreProxy.getClientId(owner.getActivity());
                        String clientId = account.getPlatformUserId();
                        // A GUEST account goes to sortedPlatforms (stored as its id) and skips the
                        // map only when its platform user id equals this device's client id. Guest
                        // accounts of other clients are keyed under GUEST like any other platform.
                        if(clientIdSource.equals(clientId)) {
                            owner.sortedPlatforms.add(account.getPlatformUserId());
                            continue;
                        }
                    }
                    // The map is keyed by platform, so when two accounts share a platform, the
                    // later one in the list replaces the earlier one.
                    owner.pendingPlatforms.put(platform, account);
                }

                owner.loginTypesQueried = true;
                // 显示已绑定账号的phoneNumber
                if(owner.pendingPlatforms.containsKey("WINGA")
                        && !StringUtil.isEmpty(owner.pendingPlatforms.get("WINGA").getMobile())) {
                    owner.phoneBox.setVisibility(View.GONE);
                    owner.mobileLabel.setVisibility(View.VISIBLE);
                    // The masked mobile number is appended to whatever text the label holds at
                    // this moment.
                    owner.mobileLabel.setText(owner.mobileLabel.getText().toString() +
                            (owner.pendingPlatforms.get("WINGA") != null ? WAUtil
                                    .encryptMobile(owner.pendingPlatforms.get("WINGA").getMobile()) :
                                    owner.getString(R.string.wa_sdk_get_mobile_error)));
                } else {
                    owner.phoneBox.setVisibility(View.VISIBLE);
                    owner.mobileLabel.setVisibility(View.GONE);
                }

                if(owner.qqButton != null) {
                    if(owner.pendingPlatforms.containsKey("QQ")) {
                        owner.qqButton.setText(R.string.wa_sdk_account_bound);
                    } else {
                        owner.qqButton.setText(R.string.wa_sdk_account_unbound);
                    }
                }
                if(owner.wechatButton != null) {
                    if(owner.pendingPlatforms.containsKey("WECHAT")) {
                        owner.wechatButton.setText(R.string.wa_sdk_account_bound);
                    } else {
                        owner.wechatButton.setText(R.string.wa_sdk_account_unbound);
                    }
                }

                if(owner.qqButton == null && owner.wechatButton == null) {
                    owner.otherBindTypeText.setVisibility(View.GONE);
                }
                // 更新到缓存中
                HashMap<String, WAAccount> pendingPlatforms = owner.pendingPlatforms;
                // pendingPlatforms can be empty here, for example when the only account was this
                // device's guest. In that case the cached bound accounts are reset instead of
                // saved.
                if(null != pendingPlatforms && !pendingPlatforms.isEmpty()) {
                    ArrayList<WAAccount> accounts = new ArrayList<>();
                    Collection<WAAccount> values = pendingPlatforms.values();
                    for(WAAccount value : values) {
                        accounts.add(value);
                    }
                    // 全量更新
                    WASdkLogin.getInstance().getLoginSession().saveBoundAccount(accounts);
                } else {
                    WASdkLogin.getInstance().getLoginSession().resetBoundAccount();
                }

                owner.refreshBindView();
            }
        }
    }
}
