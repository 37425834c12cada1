package com.wa.sdk.wa.base;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wa.sdk.wa.BaseFragment;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * BaseActivity，SDK 界面 Activity 的基类
 * <p>
 * Shows its pages as a stack of fragments in the view whose id a subclass puts in containerId
 * before the first page is added. Back (the key, a subclass's back callback or the title bar's
 * left button) pops a page; popping the last one calls exit(), which subclasses override for
 * their own close animation.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The id of the view that holds the pages.
     */
    protected int containerId;
    protected FragmentManager fragmentManager;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        OnBackPressedCallback callback = createBackPressedCallback();
        if (callback != null) {
            getOnBackPressedDispatcher().addCallback(this, callback);
        }
    }

    /**
     * The back handler registered in onCreate. The default is none, so back pops the activity
     * the platform's way unless a subclass registers its own.
     */
    protected OnBackPressedCallback createBackPressedCallback() {
        return null;
    }

    /**
     * Closes the screen.
     */
    public void exit() {
        finish();
    }

    /**
     * Goes back one page; on the first page, exits.
     */
    public void popBack() {
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            exit();
        }
    }

    /**
     * Lets the page on top decide what back does (its onPageReady); without a page, pops back.
     */
    public void handleBackPressedByTopFragment() {
        Fragment top = fragmentManager.findFragmentById(containerId);
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onPageReady();
        } else {
            popBack();
        }
    }

    /**
     * The title bar's left (back) button.
     */
    public void onLeftButtonClick(View view) {
        popBack();
    }

    /**
     * Shows the fragment as the new top page; back returns to the page below.
     */
    public void addFragmentToStack(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        pushFragment(transaction, fragment);
    }

    /**
     * addFragmentToStack with animation resources for entering and leaving, both on the way in
     * and when popped.
     */
    public void addFragmentToStackWithAnimation(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        pushFragment(transaction, fragment);
    }

    private void pushFragment(FragmentTransaction transaction, Fragment fragment) {
        String tag = fragment.getClass().getName();
        transaction.replace(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        // Pages are often pushed from network callbacks, which may land after the state is saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows a cancelable loading dialog; touching outside does not cancel it.
     */
    public void showLoadingDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialog(message, true, false, cancelListener);
    }

    /**
     * While a loading dialog is showing, it stays as it is and the arguments are ignored.
     */
    public void showLoadingDialog(String message, boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnCancelListener cancelListener) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialog.showLoadingDialog(this, message, cancelable, canceledOnTouchOutside, cancelListener);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * cancel(true) may interrupt a running task.
     */
    public static void cancelTask(AsyncTask task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }
}
