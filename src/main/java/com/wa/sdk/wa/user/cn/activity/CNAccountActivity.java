/*
 * Shows one account page inside a window that fills the screen width in portrait and takes 60% of
 * it in landscape. The page is chosen by the EXTRA_PAGE_TYPE intent extra. The switch page opens
 * without a login check. The center and bind pages need a logged-in user; otherwise the activity
 * shows a toast and exits. Activity results go to WACommonProxy first and reach the base class
 * only if the proxy does not consume them.
 */
package com.wa.sdk.wa.user.cn.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.AccountBackPressedCallback;
import com.wa.sdk.wa.AccountCenterFragment;
import com.wa.sdk.wa.AccountChangeFragment;
import com.wa.sdk.wa.BindAccountFragment;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;

public class CNAccountActivity extends BaseActivity {

    /**
     * Read in onCreate with a default of 0. A missing or unknown value falls to the default branch
     * and exits, or exits earlier with the not-logged-in toast.
     */
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";

    public static final int PAGE_TYPE_ACCOUNT_CENTER = 1;
    public static final int PAGE_TYPE_ACCOUNT_BIND = 2;
    public static final int PAGE_TYPE_ACCOUNT_SWITCH = 3;

    @Override
    public final OnBackPressedCallback createBackPressedCallback() {
        // Back presses go to AccountBackPressedCallback, which gets this activity as its argument.
        return new AccountBackPressedCallback(this);
    }

    @Override
    public void exit() {
        finish();
        // Passing 0 means no enter animation for the screen underneath, while this window slides
        // out to the right.
        overridePendingTransition(0, R.anim.wa_sdk_anim_out_to_right);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // This reads the current resources configuration, not newConfig. In landscape on a
        // 2400-pixel-wide display the width becomes (int)(2400 × 0.6) = 1440; the height always
        // wraps its content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6F);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_cn_account);
        // The assignment to containerId inside the call sets the container that addFragmentToStack
        // places fragments into, so it has to run before any fragment is added.
        FrameLayout container = (FrameLayout) findViewById(containerId = R.id.wa_sdk_fl_cn_account_container);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6F);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        Bundle bundle;
        int pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, 0);
        // The switch page is checked before the login test, so it opens even for a user who is not
        // logged in. The mark value 2 is passed to AccountChangeFragment as its origin.
        if (pageType == PAGE_TYPE_ACCOUNT_SWITCH) {
            bundle = new Bundle();
            bundle.putInt("account_switch_page_from_mark", 2);
            AccountChangeFragment accountChangeFragment = new AccountChangeFragment();
            accountChangeFragment.setArguments(bundle);
            addFragmentToStack(accountChangeFragment);
            return;
        }

        // Every page type other than the switch page needs a logged-in session; without one, the
        // activity exits before adding any fragment.
        if (!WASdkProperties.getInstance().isLogin()) {
            Toast.makeText(this, R.string.wa_sdk_login_not_login_tip, Toast.LENGTH_SHORT).show();
            exit();
            return;
        }
        bundle = new Bundle();
        switch (pageType) {
            case PAGE_TYPE_ACCOUNT_CENTER:
                AccountCenterFragment accountCenterFragment = new AccountCenterFragment();
                // The account center gets null arguments, unlike the bind page, which gets a mark
                // of 2.
                accountCenterFragment.setArguments(null);
                addFragmentToStack(accountCenterFragment);
                break;
            case PAGE_TYPE_ACCOUNT_BIND:
                bundle.putInt("account_bind_page_from_mark", 2);
                BindAccountFragment bindAccountFragment = new BindAccountFragment();
                bindAccountFragment.setArguments(bundle);
                addFragmentToStack(bindAccountFragment);
                break;
            default:
                exit();
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the proxy reports that it handled the result, the base class never sees it.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Wraps an optional Bundle in a fresh Intent. A null bundle still sets the result code, with
     * an empty Intent.
     */
    public void setResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
    }

}
