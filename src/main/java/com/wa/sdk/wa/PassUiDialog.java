/*
 * Builds a non-cancelable dialog whose background image loads from imageUrl and whose claim
 * buttons are set up from a list of PassGift entries. The constructor picks a layout by
 * orientation, sizes the window to a 16:9 box, then wires the views. A claim tap reads the gift id
 * that updateClaimButton stored in the button's tag and starts PassApi.claimPassGift. The guide
 * button starts PassApi.getPassInfo. The callback hears of success when the dialog is shown, or of
 * an empty gift list straight away.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;

/** Show WAPass 期卡查询页面/领取礼物 */
public final class PassUiDialog extends Dialog {
    public final String imageUrl;
    public final WACallback callback;
    public final boolean activated;  // 月卡是否已激活
    /**
     * Raw list whose items are cast to PassGift. Each gift's type, 1, 2 or 3, selects which claim
     * button it drives.
     */
    public final ArrayList giftStatuses;

    public PassUiDialog(Activity activity, String imageUrl, boolean booleans, ArrayList gift, WACallback callback) {
        super(activity, R.style.WASdkWaUiDialogTheme);
        this.imageUrl = imageUrl;
        this.callback = callback;
        this.activated = booleans;
        this.giftStatuses = gift;

        final int dialogLayout = WAUiUtils.isLandscapeOrientation(getContext())
                ? R.layout.wa_sdk_dialog_pass_ui_horizontal : R.layout.wa_sdk_dialog_pass_ui_vertical;
        setContentView(dialogLayout);
        final Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.DialogFadeAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final Resources resources = getContext().getResources();
            float screenWidth = resources.getDisplayMetrics().widthPixels;
            float screenHeight = resources.getDisplayMetrics().heightPixels;

            // 按 16:9 比例适配屏幕，超出屏幕时改按另一边适配
            final float bgRatio = 1600f / 900f;
            int width;
            int height;
            // Landscape example: a 1920x1200 screen gives height 1200 and width 2133. That exceeds
            // 1920, so width becomes 1920 and height 1080. Portrait keeps the width and makes the
            // height width times 16/9, so 1080x2400 gives 1080x1920; if that is too tall, it falls
            // back to fitting the height.
            if(screenWidth > screenHeight) {
                height = (int) (screenHeight * 1.0f);
                width = (int) (height * bgRatio);
                if(width > screenWidth) {
                    width = (int) (screenWidth * 1.0f);
                    height = (int) (width / bgRatio);
                }
            } else {
                width = (int) (screenWidth * 1.0f);
                height = (int) (width * bgRatio);
                if(height > screenHeight) {
                    height = (int) (screenHeight * 1.0f);
                    width = (int) (height / bgRatio);
                }
            }

            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            LogUtil.v(Constants.TAG, "PassUI setLayoutSize dialog:" + lp.width + "/" + lp.height
                            + ", screen:" + screenWidth + "/" + screenHeight);
            window.setAttributes(lp);
        }

        initViews();
        // Neither outside taps nor the back key close the dialog, so the close button's dismiss is
        // the way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public final void initViews() {
        ((Button) findViewById(R.id.wa_sdk_btn_close)).setOnClickListener(v -> dismiss());
        final ImageView btnLevel1Claim = findViewById(R.id.wa_sdk_btn_pass_onetime);
        btnLevel1Claim.setOnClickListener(this::onClaimClick);
        final ImageView btnLevel2Claim = findViewById(R.id.wa_sdk_btn_pass_daily);
        btnLevel2Claim.setOnClickListener(this::onClaimClick);
        final ImageView btnNormalClaim = findViewById(R.id.wa_sdk_btn_normal_daily);
        btnNormalClaim.setOnClickListener(this::onClaimClick);
        final ImageView btnActiveOrDetail = findViewById(R.id.wa_sdk_btn_active_or_detail);
        btnActiveOrDetail.setOnClickListener(this::onGuideClick);

        final ImageView background = findViewById(R.id.wa_sdk_iv_pass_ui_bg);
        ImageUtils.loadImage(background.getContext(), imageUrl, background,
                WAUiUtils.isLandscapeOrientation(getContext()) ? R.drawable.wa_sdk_holder_pass_bg_horizontal : R.drawable.wa_sdk_holder_pass_bg_vertical);

        // All claim buttons start hidden, and only a button matched by a gift's type is made
        // visible by updateClaimButton. A gift with any other type leaves btn null, which
        // updateClaimButton only logs.
        btnLevel1Claim.setVisibility(View.GONE);
        btnLevel2Claim.setVisibility(View.GONE);
        btnNormalClaim.setVisibility(View.GONE);
        // 根据礼物信息，组装界面内容
        if(null != giftStatuses && !giftStatuses.isEmpty()) {
            final Iterator it = giftStatuses.iterator();
            while (it.hasNext()) {
                final PassGift gift = (PassGift) it.next();
                // Appending an empty string turns the type into text for the string switch,
                // whatever type the field has.
                final String type = gift.type + "";
                final String giftId = gift.giftId;
                final int status = gift.claimStatus;

                ImageView btn = null;
                switch (type) {
                    case "1":
                        btn = btnLevel1Claim;
                        break;
                    case "2":
                        btn = btnLevel2Claim;
                        break;
                    case "3":
                        btn = btnNormalClaim;
                        break;
                    default:
                        break;
                }

                updateClaimButton(status, giftId, btn);
            }

            // The success callback waits for the show listener, so it fires each time the dialog
            // is shown rather than at construction.
            btnActiveOrDetail.setActivated(activated);
            setOnShowListener(dialog -> {
                if(null != callback) {
                    callback.onSuccess(200, "success", null);
                }
            });
        } else {
            // A null or empty gift list reports code 400 from inside the constructor, and no show
            // listener is set.
            if(null != callback) {
                callback.onError(400,
                        "show pass ui error, gift status list is empty. " + giftStatuses,
                        null, null);
            }
        }
    }

    /**
     * Uses the shared PassApi instance and the activity behind this dialog's context. When the
     * online guide mode is 2, it only logs and returns, before any loading dialog appears.
     */
    public final void onGuideClick(View view) {
        final PassApi api = PayReportHolder.instance;
        final Activity activity = WAUiUtils.getActivityByContext(getContext());

        // 关闭跳转
        if (WASdkOnlineParameter.getInstance().getClientParameter().getPassGuideMode() == 2) {
            LogUtil.w(Constants.TAG, "showPassUserGuide function close");
            return;
        }

        // PassStatusCallback receives the pass-info result and holds the guide callback, which in
        // turn holds the loading dialog and the activity.
        final LoadingDialog loadingDialog = LoadingDialog.showLoadingDialog(activity, "");
        final PassGuideCallback guideCallback = new PassGuideCallback(api, loadingDialog, activity, null);
        final PassStatusCallback statusCallback = new PassStatusCallback(api, guideCallback);
        PassApi.getPassInfo(statusCallback);
    }

    // Activity 已不存活时不执行 dismiss/show
    @Override
    public final void dismiss() {
        if (!WAUiUtils.isActivityAlive(getContext())) {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog dismiss error: activity is not alive. ");
            return;
        }

        super.dismiss();
    }

    @Override
    public final void show() {
        if (!WAUiUtils.isActivityAlive(getContext())) {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog show error: activity is not alive. ");
            return;
        }

        super.show();
    }

    public final void onClaimClick(View view) {
        final Object tag = view.getTag();
        // The gift id comes from the view's tag, set by updateClaimButton. A button with no tag,
        // or with an empty id, shows a toast and sends no request.
        final String giftId = null != tag ? tag.toString() : null;
        if (TextUtils.isEmpty(giftId)) {
            ToastUtils.showShortToast("Claim failed, giftId is empty. " + giftId);
            return;
        }

        LogUtil.d(Constants.TAG, "start claim gift: " + giftId);
        final LoadingDialog loadingDialog = LoadingDialog.showLoadingDialog(getContext(), false);
        // ClaimCallback is given this dialog, the loading dialog, the gift id and the tapped
        // button.
        final ClaimCallback claimCallback = new ClaimCallback(this, loadingDialog, giftId, view);
        PassApi.claimPassGift(giftId, claimCallback);
    }

    /**
     * Returns with only a log when the view is missing or its activity is no longer alive.
     * Otherwise it makes the view visible and tags it with giftId for onClaimClick.
     */
    public static void updateClaimButton(int claimStatus, String giftId, View viewById) {
        if (null == viewById) {
            LogUtil.w(Constants.TAG, "updateBtnClaimState failed, button is null, giftId: " + giftId);
            return;
        }

        final Context context = viewById.getContext();
        if (!WAUiUtils.isActivityAlive(context)) {
            LogUtil.w(Constants.TAG, "updateBtnClaimState failed, activity is not alive.");
            return;
        }

        viewById.setVisibility(View.VISIBLE);
        viewById.setTag(giftId);

        // Status 1 gives a disabled, selected button and status 2 a disabled, unselected one. Any
        // other value, such as 0, leaves the button enabled for claiming.
        if (claimStatus == 1) {
            viewById.setEnabled(false);
            viewById.setSelected(true);
        } else if (claimStatus == 2) {
            viewById.setEnabled(false);
            viewById.setSelected(false);
        } else {
            // 可点击领取
            viewById.setEnabled(true);
            viewById.setSelected(false);
        }
    }
}
