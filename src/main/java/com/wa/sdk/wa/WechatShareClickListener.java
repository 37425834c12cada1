/*
 * Starts binding the account to WeChat when the WeChat button of a BindAccountFragment is clicked.
 * It passes that fragment's wechatButton and the platform name "WECHAT" to the shared static bind
 * routine.
 */
package com.wa.sdk.wa;

import android.view.View;

/**
 * 微信账号绑定点击监听类
 *
 */
public final class WechatShareClickListener implements View.OnClickListener {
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
    public WechatShareClickListener(final BindAccountFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View v) {
        // 开始账号绑定
        BindAccountFragment.startAccountBind(panel.wechatButton, panel, "WECHAT");
    }

}
