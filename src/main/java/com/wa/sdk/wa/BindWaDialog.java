/*
 * Shows a dialog that binds the current user to a WA account, with a mobile tab and an email tab
 * that switch which page's layout is visible. Each page reports a finished bind through a listener
 * field set here, which marks success, forwards the result to the holder's callback and closes the
 * dialog. Closing always stops both pages' timers, loading indicators and requests, and reports a
 * cancel when no bind succeeded. The callbackHolder field is read without a null check in dismiss
 * and both bound handlers, so it must be set before the dialog can close or finish a bind.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

/**
 * 绑定 WA 账号
 */
public final class BindWaDialog extends Dialog {

    /**
     * Set before dismiss runs after a bind, so dismiss does not also report a cancel for the same
     * dialog.
     */
    public boolean succeeded;

    public BindCallbackHolder callbackHolder;

    public BindMobilePage mobilePanel;
    public BindEmailView emailPanel;
    public Button mobileTab;
    public Button emailTab;

    public BindWaDialog(Activity activity) {
        super(activity, R.style.WASdkWaUiDialogTheme);
        setContentView(R.layout.wa_sdk_dialog_bind_wa);
        setCanceledOnTouchOutside(false);

        // region 控制弹窗长宽
        final Context ctx = getContext();
        final Resources res = ctx.getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();
        // The dialog takes 95% of the screen's width in portrait and 95% of its height in
        // landscape, so it fits across the shorter side either way; for example, a portrait screen
        // 1080 px wide gives 1080 × 0.95 = 1026 px, and the height wraps its content.
        final float shrunk = 0.95F;
        final float width = dm.widthPixels;
        final float height = dm.heightPixels;
        final boolean isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isPortrait) {
            lp.width = (int) (width * shrunk);
        } else {
            lp.width = (int) (height * shrunk);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // endregion

        UserAuthManager.getInstance().initialize(ctx);
        // The tabs and pages must exist before selectTab runs, since it touches both tab buttons
        // and both page layouts.
        initViews();
        selectTab(0);
    }

    public final void initViews() {
        mobileTab = findViewById(R.id.wa_sdk_tab_bind_mobile);
        emailTab = findViewById(R.id.wa_sdk_tab_bind_email);

        mobileTab.setOnClickListener(v -> selectTab(0));
        emailTab.setOnClickListener(v -> selectTab(1));

        final ImageButton ibtnClose = findViewById(R.id.wa_sdk_ibtn_close);
        ibtnClose.setOnClickListener(view -> dismiss());

        mobilePanel = new BindMobilePage(this);
        // The page calls this when its bind completes, which leads into the shared success path.
        mobilePanel.bindListener = this::onMobileBound;

        emailPanel = new BindEmailView(this);
        emailPanel.emailWatcher = this::onEmailBound;

        selectTab(0);
    }


    @Override
    public void dismiss() {
        super.dismiss();

        // A close by the close button, back press or any other path before a bind counts as a
        // cancel.
        if (!succeeded) {
            final WABindCallback callback = callbackHolder.callback;
            if (callback != null) {
                callback.onCancel();
            }
        }

        BindMobilePage mobilePage = mobilePanel;
        // Each page's countdown, loading view and outstanding requests are stopped, so no late
        // response can update a closed dialog; clearing each page's dialog reference is the last
        // step.
        mobilePage.sendCodeHelper.cancel();
        mobilePage.hideLoading();
        LoadingDialogHelper.cancelTask(mobilePage.sendSmsRequest);
        LoadingDialogHelper.cancelTask(mobilePage.bindRequest);
        mobilePage.dialog = null;

        BindEmailView emailView = emailPanel;
        emailView.sendCodeTimer.cancel();
        emailView.hideLoading();
        LoadingDialogHelper.cancelTask(emailView.pendingRequest);
        LoadingDialogHelper.cancelTask(emailView.bindRequest);
        emailView.dialog = null;
    }

    /**
     * Reports success with code 200 and then closes; the order matters, because succeeded must be
     * true before dismiss checks it.
     */
    public final void onMobileBound(WABindResult result) {
        succeeded = true;
        final WABindCallback callback = callbackHolder.callback;
        if (callback != null) {
            callback.onSuccess(200, "success", result);
        }
        dismiss();
    }

    public final void onEmailBound(WABindResult result) {
        succeeded = true;
        final WABindCallback callback = callbackHolder.callback;
        if (callback != null) {
            callback.onSuccess(200, "success", result);
        }
        dismiss();
    }


    /**
     * Index 0 shows the mobile page and 1 shows the email page; any other index deselects both
     * tabs and hides both pages.
     */
    public final void selectTab(int index) {
        mobileTab.setSelected(index == 0);
        emailTab.setSelected(index == 1);

        mobilePanel.mobileLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        emailPanel.emailPageLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }


}
