/*
 * Saves the accounts bound to the current login session after a bound-account query, and
 * re-queries on error up to a limit. Every retry builds a new callback around the same
 * RetryCounter, so the count carries across the whole chain.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.List;

/**
 * 查询已绑定账号的回调
 */
public final class BoundAccountQueryCallback implements WACallback {

    public final RetryCounter holder;

    public BoundAccountQueryCallback(RetryCounter holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        // Assumes data is a non-null WAAccountResult; its account list is passed to
        // saveBoundAccount as is.
        WAAccountResult result = (WAAccountResult) data;
        LogUtil.d(Constants.TAG, "WAAccountBindCacheManager-queryBoundAccount-onSuccess");
        List<WAAccount> accounts = result.getAccounts();
        WASdkLogin.getInstance().getLoginSession().saveBoundAccount(accounts);
    }

    @Override
    public final void onError(int code, String msg, Object data, Throwable e) {
        // Errors arriving at counts 0 through 3 each raise the count, so a chain makes at most
        // four re-queries; an error seen at count 4 ends it.
        if (holder.retryCount > 3) return;

        int strategy = WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount();
        // A zero bind-account strategy stops re-querying, but the count still rises. It rises
        // before the query, so an error that comes back at once still counts.
        holder.retryCount++;
        if (strategy != 0) {
            WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(holder));
        }
    }

    @Override
    public final void onCancel() {

    }
}
