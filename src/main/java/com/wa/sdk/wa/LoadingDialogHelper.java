package com.wa.sdk.wa;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * 加载框辅助类
 */
public abstract class LoadingDialogHelper {

    public final Context context;
    public LoadingDialog loadingDialog;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示加载框
     */
    public final void showLoading(DialogInterface.OnCancelListener cancelListener) {
        // A second call while the dialog is showing keeps the current one instead of stacking
        // another.
        if (loadingDialog != null && (loadingDialog.isShowing() || context == null)) {
            return;
        }
        // The cancel listener goes to the new dialog.
        this.loadingDialog = LoadingDialog.showLoadingDialog(context, null, true, false, cancelListener);
    }

    /**
     * 隐藏加载框
     */
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Context context = this.context;
            if (context == null) {
                return;
            }
            // Clearing the field after cancel lets the next showLoading create a fresh dialog.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Null or already-cancelled tasks are left alone. Passing true interrupts a task that is
     * running.
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }
}
