package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows the full text of one crash log from the logcat crash tab. The caller fills contentView
 * before show(); the close button cancels the dialog.
 */
public final class CrashDetailDialog extends Dialog {

    public final TextView contentView;

    public CrashDetailDialog(Activity activity) {
        super(activity, R.style.WASdkCustomDialogTheme);
        setContentView(R.layout.wa_sdk_dialog_crash_detail);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        contentView = findViewById(R.id.wa_sdk_tv_crash_detail_content);
        // Long stack traces scroll inside the text view.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.wa_sdk_btn_crash_detail_close).setOnClickListener(new CancelClickListener(this));
    }
}
