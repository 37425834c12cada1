/*
 * Shows a customer center dialog with six fixed slots, filled in order by the features that are
 * turned on. setupButtons hides and disables every slot. Then, for each feature that online
 * parameters or proxies turn on, it calls enableItem, which takes the first free slot and sets its
 * icon, text, click action and a tag holding the title string. Later lookups find slots by that
 * tag: onCustomerServiceClick removes the red dot, and updateCoinsAmount rewrites the coins text.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wa.sdk.cmp.WACmpProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallbackV2;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

import java.util.ArrayList;

/**
 * 功能: 客户中心弹窗
 */
public final class WACustomerCenterDialog extends Dialog {

    /**
     * Handed to the account manager, user center and delete account screens; each click reads the
     * field at that moment, so a value set after construction is still used.
     */
    public WAAccountCallbackV2 accountCallback = null;
    public WACallback userCenterCallback = null;
    public WACallback deleteAccountCallback = null;

    public WACustomerCenterDialog(final Activity activity) {
        super(activity, R.style.WASdkWaUiDialogTheme);

        setContentView(R.layout.wa_sdk_dialog_customer_center);

        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float widthPixels = dm.widthPixels;
        float displayHeight = dm.heightPixels;

        // In landscape the width is 90% of the screen height, keeping the dialog as narrow as in
        // portrait. For example, a 1080x2340 portrait screen gives 972 px, and in landscape
        // heightPixels is 1080, giving 972 again.
        final int orientation = resources.getConfiguration().orientation;
        boolean isPortraitMode = orientation == Configuration.ORIENTATION_PORTRAIT;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isPortraitMode) {
            lp.width = (int)(widthPixels * 0.9f);
        } else {
            lp.width = (int)(displayHeight * 0.9f);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        setupButtons(activity);
    }

    /**
     * Slots taken synchronously here follow call order: account manager, customer service, user
     * center, delete account, then coins, each only if turned on.
     */
    public final void setupButtons(final Activity activity){
        TextView tvTitle = findViewById(R.id.wa_sdk_tv_title);
        tvTitle.setText(R.string.wa_sdk_settings_customer_center);
        ImageView ivClose = findViewById(R.id.wa_sdk_iv_close);
        ivClose.setOnClickListener(v -> {
            dismiss();
        });

        RelativeLayout btn1 = findViewById(R.id.wa_sdk_btn_1);
        RelativeLayout btn2 = findViewById(R.id.wa_sdk_btn_2);
        RelativeLayout btn3 = findViewById(R.id.wa_sdk_btn_3);
        RelativeLayout btn4 = findViewById(R.id.wa_sdk_btn_4);
        RelativeLayout btn5 = findViewById(R.id.wa_sdk_btn_5);
        RelativeLayout btn6 = findViewById(R.id.wa_sdk_btn_6);

        ArrayList<RelativeLayout> itemList = new ArrayList<>();
        itemList.add(btn1);
        itemList.add(btn2);
        itemList.add(btn3);
        itemList.add(btn4);
        itemList.add(btn5);
        itemList.add(btn6);

        // Being invisible or disabled is what marks a slot as free for enableItem; with more than
        // six features the extra ones find no slot and are not shown.
        for(RelativeLayout item : itemList) {
            item.setEnabled(false);
            item.setVisibility(View.INVISIBLE);
        }

        // 账户管理
        WAParameterResult clientParams = WASdkOnlineParameter.getInstance().getClientParameter();
        int bindSw = clientParams.getEnableBindAccount();
        int unbindSw = clientParams.getEnableUnbindAccount();
        int newAccountSw = clientParams.getEnableNewAccount();
        int switchSw = clientParams.getEnableChangeAccount();
        // Account management appears when any one of the four switches equals 1.
        if(bindSw == 1 || unbindSw == 1
                || newAccountSw == 1 || switchSw == 1) {
            enableItem(itemList,
                    R.drawable.wa_sdk_settings_manage_account,
                    R.string.wa_sdk_settings_account_manager,
                    v -> {
                        WAUserProxy.openAccountManagerV2(activity, accountCallback);
                        dismiss();
                    });
        }

        // 客服
        if (WACscProxy.isOpenAiHelp()) {
            enableItem(itemList,
                    R.drawable.wa_sdk_settings_aihelp,
                    R.string.wa_sdk_settings_customer_services,
                    v -> onCustomerServiceClick(itemList, v));

            // 检测未读消息数
            WACscProxy.getUnreadMessageCount(new CustomerCenterUnreadCallback(this, itemList));
        }

        // 用户中心
        if(WAUserProxy.isOpenUserCenter()) {
            enableItem(itemList,
                    R.drawable.wa_sdk_settings_user_center,
                    R.string.wa_sdk_settings_user_center,
                    v -> {
                        WAUserProxy.showUserCenterNoticeUI(activity, userCenterCallback);
                        dismiss();
                    });
        }

        // 删除账户
        if(WAUserProxy.isOpenDeleteAccount()) {
            enableItem(itemList,
                    R.drawable.wa_sdk_settings_account_delete,
                    R.string.wa_sdk_settings_account_delete,
                    v -> {
                        WAUserProxy.requestDeleteAccountUI(activity, deleteAccountCallback);
                        dismiss();
                    });
        }

        // 数据使用偏好
        WACmpProxy.checkConsentPreferences(new DataConsentCallback(this, itemList, activity));

        // 查询 Coins 信息
        CoinsManager coinsHelper = CoinsManagerHolder.instance;
        if (coinsHelper.getCoinsInfo().isEnableCoins) {
            String publisherAlias = WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias();
            // Publisher alias f5 selects the R2 icon and title and any other alias the GHG ones;
            // updateCoinsAmount repeats this test so its tag lookup matches.
            boolean isR2 = "f5".equals(publisherAlias);
            int coinsIconRes = isR2 ? R.drawable.wa_sdk_settings_r2_coins : R.drawable.wa_sdk_settings_ghg_coins;
            int coinsTitleRes = isR2 ? R.string.wa_sdk_settings_coins_r2 : R.string.wa_sdk_settings_coins_ghg;

            enableItem(itemList,
                    coinsIconRes,
                    coinsTitleRes,
                    v -> {
                        CoinsInfoDialog coinsInfoDialog = new CoinsInfoDialog(getContext());
                        coinsInfoDialog.show();
                        dismiss();
                    });

            // The cached amount is shown at once, before requestCoinsInfo responds.
            updateCoinsAmount(itemList, coinsHelper.getCoinsInfo().coinsAmount);

            coinsHelper.requestCoinsInfo(new CustomerCenterCoinsCallback(this, itemList));
        }
    }

    @Override
    public void dismiss() {
        // If the hosting activity is no longer alive, the dismiss is skipped and logged instead of
        // acting on a dead window; this covers the close button and every item click.
        if(!WAUiUtils.isActivityAlive(getContext())) {
            LogUtil.e(Constants.TAG, "WACustomerCenterDialog", "dismiss error: activity is not alive. ");
            return;
        }
        super.dismiss();
    }

    /**
     * Finds the slot whose tag equals the customer services title set by enableItem. It removes
     * only the first child tagged RedDot and stops right after removeViewAt, so the shifted child
     * indices are never read.
     */
    public final void onCustomerServiceClick(ArrayList<RelativeLayout> itemList, View view){
        WACscProxy.openAiHelpV2();
        String customerServices = getContext().getString(R.string.wa_sdk_settings_customer_services);

        for(int i = 0; i < itemList.size(); i++) {
            RelativeLayout relativeLayout = itemList.get(i);
            if(customerServices.equals(relativeLayout.getTag())) {
                // 移除小红点
                for(int j = 0; j < relativeLayout.getChildCount(); j++) {
                    View child = relativeLayout.getChildAt(j);
                    if("RedDot".equals(child.getTag())) {
                        relativeLayout.removeViewAt(j);
                        break;
                    }
                }
                break;
            }
        }

        dismiss();
    }

    public final void enableItem(ArrayList<RelativeLayout> itemList, int icon, int text, View.OnClickListener listener){
        for(int i = 0; i < itemList.size(); i++) {
            RelativeLayout relativeLayout = itemList.get(i);
            // A slot counts as free when it is hidden or disabled; taking the first free one keeps
            // features in call order, and break limits each call to a single slot.
            if(relativeLayout.getVisibility() != View.VISIBLE || !relativeLayout.isEnabled()) {
                for(int j = 0; j < relativeLayout.getChildCount(); j++) {
                    View child = relativeLayout.getChildAt(j);
                    // Every ImageView child gets the icon and every other TextView child the
                    // title, so a slot's layout must hold its image and text as direct children.
                    if(child instanceof ImageView) {
                        ImageView imageView = (ImageView)child;
                        imageView.setImageResource(icon);
                    } else if(child instanceof TextView) {
                        TextView textView = (TextView)child;
                        textView.setText(text);
                    }
                }
                // The tag stores the resolved title string, which later lookups compare against
                // getString of the same resource.
                relativeLayout.setTag(getContext().getString(text));
                relativeLayout.setEnabled(true);
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.setOnClickListener(listener);
                break;
            }
        }
    }

    /**
     * Example: amount 120 gives the coins title, a colon, a line break and 120. Max lines is
     * raised to 3 so a wrapped title and the number fit. Only the first TextView of the matching
     * slot changes, and if no slot carries the title nothing happens.
     */
    public final void updateCoinsAmount(ArrayList<RelativeLayout> itemList, long amount){
        String publisherAlias = WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias();
        boolean isR2 = "f5".equals(publisherAlias);
        int coinsTitleRes = isR2 ? R.string.wa_sdk_settings_coins_r2 : R.string.wa_sdk_settings_coins_ghg;
        String coinsTitle = getContext().getString(coinsTitleRes);
        String text = coinsTitle + ":\n" + amount;

        for(int i = 0; i < itemList.size(); i++) {
            RelativeLayout relativeLayout = itemList.get(i);
            if(coinsTitle.equals(relativeLayout.getTag())) {
                // 更新金额
                for(int j = 0; j < relativeLayout.getChildCount(); j++) {
                    View child = relativeLayout.getChildAt(j);
                    if(child instanceof TextView) {
                        TextView tvText = (TextView)child;
                        tvText.setMaxLines(3);
                        tvText.setText(text);

                        LogUtil.d(Constants.TAG, "WACustomerCenterDialog", "updateCoinsAmount index: " + i + " - " + text);
                        break;
                    }
                }
                break;
            }
        }
    }
}
