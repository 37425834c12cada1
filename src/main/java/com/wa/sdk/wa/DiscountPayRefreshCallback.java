/*
 * Receives the result of a coin-balance refresh started from CoinsDiscountPayDialog. Success and
 * error both first check that the dialog is still showing and its activity can still be found, and
 * only then stop the refresh animation on the view given at construction. On success, the new
 * balance is written into the dialog's coinsBalance and compared with requiredAmount. That
 * comparison decides between handing over to the coins-use dialog and refreshing the best coins
 * product.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.user.model.WACoinsInfo;

/**
 * 刷新金币
 */
public final class DiscountPayRefreshCallback extends WACommCallback<WACoinsInfo> {
    public final CoinsDiscountPayDialog dialog;
    /**
     * The refresh control whose animation is stopped when the reply arrives.
     */
    public final View view;

    public DiscountPayRefreshCallback(CoinsDiscountPayDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    /**
     * Only stops the refresh animation. If the dialog is already dismissed, or its activity cannot
     * be found, it just logs.
     */
    @Override
    public final void onError(int i, String s, WACoinsInfo waCoinsInfo, Throwable throwable) {
        super.onError(i, s, waCoinsInfo, throwable);

        if(dialog.isShowing() && WAUiUtils.getActivityByContext(dialog.getContext()) != null) {
            dialog.stopRefreshAnimation(view);
        } else {
            LogUtil.d(Constants.TAG, "refresh coins error: dialog is dismiss or activity is null");
        }
    }

    @Override
    public final void onSuccess(int code, String s, WACoinsInfo waCoinsInfo) {
        if(dialog.isShowing() && WAUiUtils.getActivityByContext(dialog.getContext()) != null) {
            dialog.stopRefreshAnimation(view);
            // 金币足够时弹出支付窗口并关闭当前窗口，否则刷新显示
            if((dialog.coinsBalance = waCoinsInfo.getCoinsAmount()) >= dialog.requiredAmount) {
                if(dialog.callback != null) {
                    new CoinsUseAlertDialog(dialog.getContext(), dialog.coinsBalance, dialog.requiredAmount,
                            dialog.extInfo, dialog.coinsChannel, dialog.callback).show();
                }
                // The dialog closes even when callback is null and no pay dialog was opened.
                dialog.dismiss();
            } else {
                // Reached when the balance is below requiredAmount, for example 80 against 100.
                // The dialog stays open, and its coinsBalance already holds 80.
                dialog.updateBestCoinsProduct();
            }
        } else {
            LogUtil.d(Constants.TAG, "refresh coins error: dialog is dismiss or activity is null");
        }
    }
}
