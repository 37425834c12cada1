/*
 * Hosts the account-deletion flow. DeleteAgreementFragment is its first page, shown in an
 * edge-to-edge window sized as a fraction of the display. The window is resized on every
 * orientation change, and a BackPressBlocker is registered so the system back action is handled by
 * that callback.
 */
package com.wa.sdk.wa.user.deletion.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.wa.BackPressBlocker;
import com.wa.sdk.wa.DeleteAgreementFragment;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;

public class WAAccountDeletionActivity extends BaseActivity {

    /**
     * Portrait takes 90% of each display dimension and landscape takes 95%. For example, a
     * 1080×2400 portrait display gives a 972×2160 window.
     */
    public final void setWindowSizeByOrientation(int orientation) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90f);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.90f);
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95f);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95f);
        }

        getWindow().setAttributes(params);
    }

    @Override
    public void exit() {
        // Closes with no custom transition, unlike the account activity, which slides out.
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the orientation from newConfig, so the window matches the orientation being
        // applied.
        setWindowSizeByOrientation(newConfig.orientation);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge is enabled before the layout is set.
        WAUiUtils.enableEdge2Edge(this);
        setContentView(R.layout.wa_sdk_activity_account_deletion);
        // containerId has to be set before addFragmentToStack, which places fragments into
        // that view.
        containerId = R.id.wa_sdk_fl_container;
        setWindowSizeByOrientation(getResources().getConfiguration().orientation);
        addFragmentToStack(new DeleteAgreementFragment());
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressBlocker());
        WAUiUtils.setInsetsFullScreen(getWindow(), null);
    }
}
