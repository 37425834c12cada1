/*
 * Receives the coins balance for the customer-center dialog and writes the amount into the given
 * coins items through the dialog's updateCoinsAmount.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.user.model.WACoinsInfo;

import java.util.ArrayList;

public final class CustomerCenterCoinsCallback implements WACallback<WACoinsInfo> {
    public final WACustomerCenterDialog dialog;
    public final ArrayList coinsItems;

    public CustomerCenterCoinsCallback(WACustomerCenterDialog dialog, ArrayList coinsItems) {
        this.dialog = dialog;
        this.coinsItems = coinsItems;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(int code, String msg, WACoinsInfo result) {
        // The result can arrive after the dialog's activity has gone; in that case the view update
        // is skipped and only a warning is logged.
        if (!WAUiUtils.isActivityAlive(dialog.getContext())) {
            LogUtil.w(Constants.TAG, "WACustomerCenterDialog", "coins info update failed, because activity is not alive.");
            return;
        }

        dialog.updateCoinsAmount(coinsItems, result.getCoinsAmount());
    }

    @Override
    public void onError(int code, String msg, WACoinsInfo result, Throwable throwable) {
    }
}
