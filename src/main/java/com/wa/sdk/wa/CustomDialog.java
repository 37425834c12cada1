/*
 * Dialog with a title, divider, message and two bottom buttons, inflated from a custom layout and
 * centered at wrap-content size. Both constructors apply the custom dialog theme and then call
 * initViews. That call must come before any title or button use, because it assigns every view
 * field. The title row stays as the layout defines it until setTitle or setTitleRes gets a
 * non-null text or a non-zero resource id.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.utils.WAUiUtils;

/**
 * 自定义底部按钮样式的Dialog
 *
 */
public final class CustomDialog extends Dialog {

    /*
    UI控件
     */
    /** 标题 */
    public TextView titleView;
    /** 分割线 */
    public View divider;
    /** 消息内容 */
    public TextView messageView;
    /** 取消按钮 */
    public Button negativeButton;
    /** 确定按钮 */
    public Button positiveButton;

    /*
    临时属性
     */
    /** 正面按钮事件 */
    public DialogInterface.OnClickListener positiveListener = null;
    /** 取消按钮事件 */
    public DialogInterface.OnClickListener negativeListener = null;

    /**
     * 创建CustomDialog
     *
     * @param context Activity
     */
    public CustomDialog(final FragmentActivity context) {
        super(context, R.style.WASdkCustomDialogTheme);
        initViews(context);
    }

    /**
     * 创建CustomDialog
     *
     * @param context                Activity
     * @param enablePositiveOnCancel 取消监听
     */
    public CustomDialog(final FragmentActivity context, EnableButtonOnCancelListener enablePositiveOnCancel) {
        // The theme is looked up by name in the host app's package at runtime; if no such style
        // exists the id is 0 and Dialog falls back to its default theme.
        super(context, context.getResources().getIdentifier("WASdkCustomDialogTheme", "style", context.getPackageName()));
        // Cancelling, for example with the back key, is allowed so that the given listener can
        // react to it.
        setCancelable(true);
        setOnCancelListener(enablePositiveOnCancel);
        initViews(context);
    }

    /**
     * 初始化UI控件
     *
     * @param context Activity
     */
    public final void initViews(final FragmentActivity context) {
        // Content must be set before the findViewById calls below, otherwise every lookup returns
        // null.
        setContentView(R.layout.wa_sdk_layout_custom_dialog);

        context.getResources().getDisplayMetrics();
        // The window is sized to its content and centered; the changed attributes take effect only
        // once passed back through setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        titleView = findViewById(R.id.wa_sdk_tv_custom_dialog_title);
        divider = findViewById(R.id.wa_sdk_view_custom_dialog_divider);
        messageView = findViewById(R.id.wa_sdk_tv_custom_dialog_message);
        negativeButton = findViewById(R.id.wa_sdk_btn_custom_dialog_negative);
        positiveButton = findViewById(R.id.wa_sdk_btn_custom_dialog_positive);

        // Each button listener receives this dialog.
        positiveButton.setOnClickListener(new PositiveButtonClickListener(this));
        negativeButton.setOnClickListener(new NegativeButtonClickListener(this));
        
        WAUiUtils.setInsetsFullScreen(getWindow(), null);
    }

    @Override
    public final void setTitle(int titleId) {
        // Routed through setTitleRes so that an id of 0 is ignored rather than passed to setText.
        setTitleRes(titleId);
    }

    @Override
    public final void setTitle(CharSequence title) {
        // A null title leaves the title view and divider unchanged, so an earlier title stays
        // shown.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题
     *
     * @param titleId 标题资源ID
     * @return 当前Dialog
     */
    public final CustomDialog setTitleRes(int titleId) {
        // Zero means no title; any other id shows the title and divider. Returning this allows
        // chaining, e.g. setTitleRes(id).show().
        if (titleId != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleId);
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

}
