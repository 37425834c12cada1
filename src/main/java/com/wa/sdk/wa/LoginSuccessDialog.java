/*
 * Shows a welcome-back banner for the logged-in user at the top of the screen and closes it by
 * itself after four seconds. onCreate fills the text, sizes the window and posts message 1 with a
 * 4000 ms delay. handleMessage cancels the dialog when that message fires. Both cancel and dismiss
 * remove a still pending message, so it cannot fire after the dialog has already closed.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.user.WALoginSession;

/**
 * 登录成功弹框
 */
public final class LoginSuccessDialog extends Dialog implements Handler.Callback {
    public final WALoginSession loginSession;
    /**
     * Uses this dialog as its Handler.Callback, on the looper of the thread that constructs the
     * dialog.
     */
    public final Handler handler = new Handler(this);

    public LoginSuccessDialog(@NonNull Context context) {
        super(context, R.style.WASdkCNLoginSuccessDialogTheme);
        loginSession = new WALoginSession(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_layout_cn_login_success);
        TextView tvMessage = findViewById(R.id.tv_login_success_message);
        String message = getContext().getString(R.string.wa_sdk_welecome_back);
        // Falls back to the user id when the stored user name is empty.
        String nickname = StringUtil.isEmpty(loginSession.getWAUserName()) ? loginSession.getUserId() : loginSession.getWAUserName();
        tvMessage.setText(String.format(message, nickname));
        int orientation = getContext().getResources().getConfiguration().orientation;
        Window window = getWindow();
        if (window != null) {
            int sv = getContext().getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Portrait uses four fifths of the screen width and landscape two thirds, with integer
            // division: a 1080 px width gives 864 px, and a 2400 px width gives 1600 px.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = (4 * sv) / 5;
            } else {
                layoutParams.width = (2 * sv) / 3;
            }
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.TOP;
            window.setAttributes(layoutParams);
        }

        new OrientationAdjuster(this, getContext()).enable();

        handler.sendEmptyMessageDelayed(1, 4000);
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override
    public final boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1: {
                cancel();

                return true;
            }
        }

        // Any other message code is left for the default handling.
        return false;
    }
}
