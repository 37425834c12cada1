/*
 * Shows an unread-message marker on the customer-service entry of WACustomerCenterDialog. When the
 * unread count arrives and the dialog's context is still a live activity, a positive count makes
 * it find the row whose tag equals the customer-service string and add a small red dot there; zero
 * or a negative count changes nothing.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;

import java.util.ArrayList;

public final class CustomerCenterUnreadCallback extends WACommCallback {
    public final WACustomerCenterDialog dialog;
    public final ArrayList itemLayouts;

    public CustomerCenterUnreadCallback(WACustomerCenterDialog dialog, ArrayList itemLayouts) {
        this.dialog = dialog;
        this.itemLayouts = itemLayouts;
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        Integer messageCount = (Integer) data;

        if (!WAUiUtils.isActivityAlive(dialog.getContext())) {
            LogUtil.w(Constants.TAG, "WACustomerCenterDialog", "aihelp unread message not show, because activity is not alive.");
            return;
        }

        if (messageCount > 0) {
            // This local shadows the field of the same name, and both refer to the same dialog.
            Dialog dialog = this.dialog;
            ArrayList itemLayouts = this.itemLayouts;
            String customerText = dialog.getContext().getString(R.string.wa_sdk_settings_customer_services);
            for (int i = 0; i < itemLayouts.size(); i++) {
                RelativeLayout itemLayout = (RelativeLayout) itemLayouts.get(i);
                Object tag = itemLayout.getTag();
                if (customerText.equals(tag)) {
                    // The dot is 12dp square and aligned to the top and end edges of the row's
                    // first child, read here by its id.
                    int titleId = itemLayout.getChildAt(0).getId();

                    int dotSize = WAUiUtils.dp2px(12);
                    View redDotView = new View(dialog.getContext());
                    RelativeLayout.LayoutParams decPara = new RelativeLayout.LayoutParams(dotSize, dotSize);
                    decPara.addRule(RelativeLayout.ALIGN_TOP, titleId);
                    decPara.addRule(RelativeLayout.ALIGN_END, titleId);
                    redDotView.setLayoutParams(decPara);
                    redDotView.setBackgroundResource(R.drawable.wa_sdk_red_dot);

                    // Tagged "RedDot"; only the first matching row gets a dot, because the loop
                    // breaks after it.
                    redDotView.setTag("RedDot");
                    itemLayout.addView(redDotView);
                    break;
                }
            }
        }
    }
}
