/*
 * Provides a modal loading dialog whose theme, layout and message view are found by resource name
 * at runtime. The static showLoadingDialog overloads all funnel into one factory. That factory
 * builds and shows the dialog only when the context resolves to an Activity, and returns null
 * otherwise. dismiss likewise does nothing but log when no activity can be resolved.
 * tryAcquireCallback is a one-shot flag that lets exactly one of several competing callers
 * proceed.
 */
package com.wa.sdk.wa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.wa.Constants;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingDialog extends Dialog {

    public final TextView messageView;
    /**
     * The flag starts false and is flipped once by tryAcquireCallback; nothing resets it.
     */
    public final AtomicBoolean callbackAcquired = new AtomicBoolean(false);

    public LoadingDialog(Context context) {
        // getIdentifier returns 0 when a name is not found, so these names must exist in the host
        // package.
        super(context, context.getResources().getIdentifier("WASdkLoadingDialogTheme", "style", context.getPackageName()));
        setContentView(context.getResources().getIdentifier("wa_sdk_layout_loading_dialog", "layout", context.getPackageName()));
        messageView = findViewById(context.getResources().getIdentifier("wa_sdk_tv_loading_dialog_message", "id", context.getPackageName()));
    }

    /**
     * Here the theme is supplied directly, but the layout and message view are still resolved by
     * name.
     */
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(context.getResources().getIdentifier("wa_sdk_layout_loading_dialog", "layout", context.getPackageName()));
        messageView = findViewById(context.getResources().getIdentifier("wa_sdk_tv_loading_dialog_message", "id", context.getPackageName()));
    }

    public void setMessage(CharSequence message) {
        // A null or empty message hides the text view, leaving only the rest of the layout
        // visible.
        if (message == null || message.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    public static LoadingDialog showLoadingDialog(Context context, boolean cancelable) {
        // One flag controls both back-key cancel and touch-outside cancel, and the empty message
        // hides the text.
        return showLoadingDialog(context, "", cancelable, cancelable, null);
    }

    public static LoadingDialog showLoadingDialog(Context context, String message) {
        // The dialog can be cancelled with back but not by touching outside it.
        return showLoadingDialog(context, message, true, false, null);
    }

    public static LoadingDialog showLoadingDialog(Context context,
                                                  String message,
                                                  boolean cancelable,
                                                  boolean canceledOnTouchOutside,
                                                  DialogInterface.OnCancelListener cancelListener) {
        Activity activity = WAUiUtils.getActivityByContext(context);
        // Callers must handle the null return for a context that does not resolve to an activity.
        if (activity == null) {
            LogUtil.e(Constants.TAG, "LoadingDialog show error: activity is null. " + context);
            return null;
        }
        // The dialog is built from the original context, not from the resolved activity.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public boolean tryAcquireCallback() {
        // compareAndSet makes only the first call return true, even when calls race across
        // threads, and every later call returns false.
        return callbackAcquired.compareAndSet(false, true);
    }

    @Override
    public void dismiss() {
        Activity activity = WAUiUtils.getActivityByContext(getContext());
        // If the context no longer resolves to an activity, the dialog is left undismissed and
        // only an error is logged.
        if (activity == null) {
            LogUtil.e(Constants.TAG, "LoadingDialog dismiss error: activity is null. ");
            return;
        }
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
