/*
 * Click listener that cancels the CrashDetailDialog it was built with; cancel rather than dismiss,
 * so any cancel listener set on that dialog also runs.
 */
package com.wa.sdk.wa;

import android.view.View;

/**
 * 点击后取消Dialog
 *
 */
public final class CancelClickListener implements View.OnClickListener {

    /*
    成员变量
     */
    /** 主Dialog */
    public final CrashDetailDialog dialog;

    /**
     * 创建CancelClickListener
     *
     * @param dialog 主Dialog
     */
    public CancelClickListener(final CrashDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }

}
