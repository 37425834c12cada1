/*
 * Re-enables the create-account button of an AccountManagerFragment when a dialog it listens to is
 * cancelled. This way a cancelled dialog does not leave the button disabled.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class EnableOnCancelListener implements DialogInterface.OnCancelListener {
        /**
         * 账号管理Fragment
         */
        public final AccountManagerFragment button;

        /**
         * 构造函数
         * <p>
         * @param button 账号管理Fragment
         */
        public EnableOnCancelListener(final AccountManagerFragment button) {
            this.button = button;
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            // 取消时恢复创建账号按钮
            button.createAccountButton.setEnabled(true);
        }
    }
