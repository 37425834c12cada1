/*
 * Hosts the full-screen account management screens as a stack of fragments in one container.
 * onCreate enables edge-to-edge before the base setup, wires the title bar and back handling, and
 * sets the fragment container. It then sizes the window to the real display and pushes
 * AccountManagerFragment. An insets listener moves the title bar below a top inset, or indents its
 * content by a left inset. Activity results go to WACommonProxy first, and exit() finishes with a
 * slide-out to the right.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.wa.AccountBackCallback;
import com.wa.sdk.wa.AccountManagerFragment;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.widget.TitleBar;

public class WAAccountActivity extends BaseActivity {
    public TitleBar titleBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so the window is made edge-to-edge
        // before any content is attached.
        WAUiUtils.enableEdge2Edge(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_account);
        // initViews must run first, because the insets listener reads titleBar and
        // addFragmentToStack needs containerId.
        initViews();
        setupFullScreenInsets();

        Fragment fragment = new AccountManagerFragment();
        // The fragment is given no argument bundle.
        fragment.setArguments(null);
        addFragmentToStack(fragment);
    }

    public final void setupFullScreenInsets() {
        WAUiUtils.setInsetsFullScreen(getWindow(), (left, top, right, bottom) -> {
            // Only one inset is applied, and top takes priority: top 80 with left 40 gives only an
            // 80 px top margin on the title bar, while top 0 with left 90 indents the title
            // content by 90 px.
            if (top > 0) {
                LogUtil.w(Constants.TAG, "AccountManager", "set margin top:" + top);
                // The cast requires the title bar's parent to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
                lp.topMargin = top;
                titleBar.setLayoutParams(lp);
            } else if (left > 0) {
                View layoutContent = titleBar.getLayoutContent();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
                lp.leftMargin = left;
                layoutContent.setLayoutParams(lp);
            }
        });

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes the system bar areas, so the window covers the whole physical
        // display, for example 1080x2400.
        wm.getDefaultDisplay().getRealSize(point);
        attributes.width = point.x;
        attributes.height = point.y;
        getWindow().setAttributes(attributes);
    }

    public final void initViews() {
        // The fragment-stack methods inherited from the base class add fragments into this
        // container.
        containerId = R.id.wa_sdk_fl_account_container;
        titleBar = findViewById(R.id.wa_sdk_tb_account);
        FrameLayout container = findViewById(R.id.wa_sdk_fl_account_container);
        titleBar.setLeftButton(R.drawable.wa_sdk_ic_title_back, this::onLeftButtonClick);
        titleBar.setTitleTextColor(R.color.wa_sdk_color_white);
        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new AccountBackCallback(this));
    }

    @Override
    public void exit() {
        finish();
        // The transition override follows finish(): there is no enter animation, and the closing
        // screen slides out to the right.
        overridePendingTransition(0, R.anim.wa_sdk_anim_out_to_right);
    }

    /**
     * The push slides in from the right and out to the left, and popping reverses this.
     */
    public void addFragmentToStackWithAnimation(Fragment newFragment) {
        super.addFragmentToStackWithAnimation(newFragment,
                R.anim.wa_sdk_anim_in_from_right,
                R.anim.wa_sdk_anim_out_to_left,
                R.anim.wa_sdk_anim_in_from_left,
                R.anim.wa_sdk_anim_out_to_right);
    }

    /**
     * The bundle is wrapped in an Intent, and a null bundle yields an Intent with no extras.
     */
    public void setResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(resultCode, intent);
    }

    public void setTitleText(int titleId) {
        // This guards calls made before initViews has set the title bar.
        if (titleBar == null) {
            return;
        }
        titleBar.setTitleText(titleId);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WACommonProxy gets the result first, and when it returns true the result is consumed and
        // the base handling is skipped.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
