/*
 * Base fragment that gives its subclasses shared helpers. Navigation calls (exit, pop back, push a
 * fragment) are passed to the hosting activity, but only when that activity is a BaseActivity.
 * Toasts are shown only while the fragment is attached. The fragment keeps at most one loading
 * dialog in loadingDialog; the show, cancel and dismiss helpers keep that field in step with the
 * dialog, and onDestroyView tears the dialog down so it never outlives the view.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * BaseFragment，fragment的基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only by showLoading and reset to null by cancelLoading or dismissLoading, so a null
     * value means no loading dialog is owned right now.
     */
    public LoadingDialog loadingDialog = null;

    /**
     * The default back handler exits through the host activity rather than popping this page; use
     * goBack for a one-page step.
     */
    public void onBackClick(View v) {
        exitApp();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Does nothing for a null task or one already cancelled. cancel(true) allows the running
     * background thread to be interrupted.
     */
    public static void cancelTask(final AsyncTask task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }

    }

    /**
     * What back does on this page: BaseActivity calls it when back is pressed with this page on top.
     */
    public void onPageReady() {
    }

    /**
     * instanceof is false for null, so a detached fragment or a host that is not a BaseActivity
     * makes this a silent no-op.
     */
    public final void exitApp() {
        FragmentActivity context = getActivity();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).exit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // cancelLoading is used rather than dismissLoading so the dialog's OnCancelListener still
        // runs when the view goes away, for example to stop the task it was waiting on.
        cancelLoading();

    }

    /**
     * Dialog.cancel runs the OnCancelListener given to showLoading and then dismisses. Either way
     * the field is cleared, so the next showLoading builds a new dialog.
     */
    public final void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
    }

    /**
     * Closes the dialog without firing its cancel listener; use this when the awaited work
     * finished normally.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public final void goBack() {
        FragmentActivity context = getActivity();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).popBack();
        }
    }

    public final void addFragment(final Fragment fragment) {
        FragmentActivity context = getActivity();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addFragmentToStack(fragment);
        }
    }

    /**
     * getActivity is null once the fragment is detached, so late results from background work skip
     * the toast instead of failing.
     */
    public final void showShortToast(final CharSequence content) {
        FragmentActivity context = getActivity();
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    public final void showShortToastRes(final int content) {
        FragmentActivity context = getActivity();
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    public final void showLongToast(final CharSequence content) {
        FragmentActivity context = getActivity();
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        }
    }

    public final void showLongToastRes(final int content) {
        FragmentActivity context = getActivity();
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When a dialog is already showing it is returned as is, and the new msg, cancelable and
     * listener are ignored.
     */
    public final LoadingDialog showLoading(final String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return loadingDialog;
        }
        loadingDialog = LoadingDialog.showLoadingDialog(getActivity(), msg, cancelable, false, listener);
        return loadingDialog;
    }
}
