/*
 * Receives a Boolean answer and, when it is true, adds a data-consent entry to the items of
 * WACustomerCenterDialog through enableItem. Tapping that entry opens the WACmpProxy consent
 * preferences for a FragmentActivity, or shows an error toast for any other activity. It then
 * dismisses the dialog. Cancel and error add nothing.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.cmp.WACmpProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.ToastUtils;

import java.util.ArrayList;

public final class DataConsentCallback implements WACallback {
    public final WACustomerCenterDialog dialog;
    public final Activity activity;
    public final ArrayList items;

    public DataConsentCallback(WACustomerCenterDialog dialog, ArrayList items, Activity activity) {
        super();
        this.dialog = dialog;
        this.items = items;
        this.activity = activity;
    }

    public void handleResult(Boolean result) {
        // A false result leaves the item list untouched.
        if (result) {
            dialog.enableItem(items, R.drawable.wa_sdk_settings_data_consent, R.string.wa_sdk_settings_data_consent, v -> {
                if (activity instanceof FragmentActivity) {
                    WACmpProxy.showConsentPreferences((FragmentActivity) activity);
                } else {
                    ToastUtils.showShortToast("Data Consent error: activity is not FragmentActivity.");
                }
                // The dialog is dismissed in both branches, after the preferences call or after
                // the toast.
                dialog.dismiss();
            });
        }
    }

    @Override
    public void onCancel() {}

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        Boolean result = (Boolean) context;
        handleResult(result);
    }
}
