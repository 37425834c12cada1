/*
 * Starts binding the account to QQ when the QQ button of a BindAccountFragment is clicked. It
 * passes that fragment's qqButton and the platform name "QQ" to the shared static bind routine.
 */
package com.wa.sdk.wa;

import android.view.View;

/**
 * QQ账号绑定点击监听类
 *
 */
public final class QqShareClickListener implements View.OnClickListener {
    /**
     * 当前Fragment
     */
    public final BindAccountFragment panel;

    /**
     * 构造函数，初始化当前Fragment
     * <p>
     *
     * @param panel 当前fragment
     */
    public QqShareClickListener(final BindAccountFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View v) {
        // 开始账号绑定
        BindAccountFragment.startAccountBind(panel.qqButton, panel, "QQ");
    }

}
