/*
 * A dialog with a message line and a transparent window background; its layout and view id are
 * looked up by name at runtime through AppUtils.getResourceId. The static show helpers create,
 * configure and show the dialog in one call, then return it so the caller can dismiss it later.
 */
package com.calnefen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class AutoLoginLoadingDialog extends Dialog {

    /**
     * Assigned in initView during construction, so it is set before any setMessage call.
     */
    private TextView messageView;

    public AutoLoginLoadingDialog(Context context) {
        super(context);
        initView(context);
    }

    public void setMessage(CharSequence charSequence) {
        // Null or empty text hides the message row completely instead of leaving a blank line.
        if (charSequence == null || charSequence.length() == 0) {
            messageView.setVisibility(View.GONE);
            return;
        }
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(charSequence);
    }

    public static AutoLoginLoadingDialog show(Context context, String message) {
        // Defaults make the dialog neither cancelable by back nor by outside touch, with no cancel
        // listener, so the caller has to dismiss it.
        return show(context, message, false, false, null);
    }

    public static AutoLoginLoadingDialog show(
            Context context,
            String message,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            DialogInterface.OnCancelListener listener) {
        AutoLoginLoadingDialog dialog = new AutoLoginLoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    private void initView(Context context) {
        // setContentView must run before findViewById, otherwise the id lookup has no view tree to
        // search.
        setContentView(AppUtils.getResourceId("usdk_layout_loading_dialog", "layout", context));
        messageView = (TextView) findViewById(AppUtils.getResourceId("usdk_tv_message", "id", context));
        if (getWindow() != null) {
            // Replaces the default window background so that only the layout's own drawing is
            // visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
