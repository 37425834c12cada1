/*
 * Dialog that shows the user's coin balance and a carousel of guide images, and offers a button to
 * get more coins. The constructor sizes the window and then initViews fills it from the
 * CoinsManagerHolder singleton's coin info and coinsConfig. The publisher alias picks the icon and
 * the title, and that title is also fed into the button and description strings. With at least one
 * image, the carousel gets one indicator dot per image, a scale-and-fade page transformer, a page
 * callback that receives this dialog, and an auto-scroll task. show and dismiss are ignored once
 * the host activity is no longer alive.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

/**
 * 获取币的对话框
 */
public final class CoinsInfoDialog extends Dialog {
    /**
     * Holds one dot per guide image, rebuilt in initViews with the first dot selected; it is
     * public so the page callback, which receives this dialog, can reach the dots.
     */
    public LinearLayout indicatorLayout;

    public CoinsInfoDialog(Context context) {
        super(context, R.style.WASdkWaUiDialogTheme);

        setContentView(R.layout.wa_sdk_dialog_user_coins_info);

        Window window = getWindow();
        if (window != null) {

            Resources resources = getContext().getResources();
            float width = resources.getDisplayMetrics().widthPixels;
            float height = resources.getDisplayMetrics().heightPixels;
            int orientation = resources.getConfiguration().orientation;
            boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 90% of the screen's shorter edge in both orientations, e.g. 1080x2340
            // portrait gives 972 px and 2340x1080 landscape also gives 972 px.
            if (portrait) {
                params.width = (int) (width * 0.9f);
            } else {
                params.width = (int) (height * 0.9f);
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        initViews();

        // With both set to false, neither the back key nor an outside tap closes the dialog; only
        // the close icon and the get-coins button do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public final void dismiss() {
        // When the activity is gone the call is logged and dropped instead of touching a dead
        // window.
        if (!WAUiUtils.isActivityAlive(getContext())) {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog dismiss error: activity is not alive. ");
            return;
        }
        super.dismiss();
    }

    @Override
    public final void show() {
        if (!WAUiUtils.isActivityAlive(getContext())) {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog show error: activity is not alive. ");
            return;
        }
        super.show();
    }

    public final void initViews() {
        CoinsManager coinsManager = CoinsManagerHolder.instance;
        UserCoinsBean coinsInfo = coinsManager.getCoinsInfo();
        CoinsConfig coinsConfig = coinsManager.coinsConfig;

        // Only the alias "f5" selects the r2 icon and title; every other alias, including null,
        // gets the ghg ones.
        boolean serviceApi = "f5".equals(WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias());
        int resIcon = serviceApi ? R.drawable.wa_sdk_ic_r2_coins : R.drawable.wa_sdk_ic_ghg_coins;

        // A single format argument, the localized title, shared by the button text and the second
        // line of the description.
        Object[] args = new Object[1];
        String tempTitle = getContext().getString(serviceApi ? R.string.wa_sdk_settings_coins_r2 : R.string.wa_sdk_settings_coins_ghg);
        ((TextView) findViewById(R.id.wa_sdk_tv_title)).setText(tempTitle);
        args[0] = tempTitle;

        ImageView closeBtn = findViewById(R.id.wa_sdk_iv_close);
        closeBtn.setOnClickListener(v -> dismiss());

        ((ImageView) findViewById(R.id.wa_sdk_iv_coins)).setImageResource(resIcon);
        ((TextView) findViewById(R.id.wa_sdk_tv_coins_amount)).setText(coinsInfo.coinsAmount + "");
        TextView btnGetCoins = findViewById(R.id.wa_sdk_btn_get_coins);
        // String.format with the args array fills the title into the button's format string.
        btnGetCoins.setText(String.format(getContext().getString(R.string.wa_sdk_coins_get), args));
        btnGetCoins.setOnClickListener(this::onGetCoinsClick);
        ((TextView) findViewById(R.id.wa_sdk_tv_coins_desc)).setText(coinsConfig.coinsValueDesc + "\n" + String.format(getContext().getString(R.string.wa_sdk_coins_buy_any_product), args));

        int total = coinsConfig.imageList.size();
        indicatorLayout = findViewById(R.id.wa_sdk_layout_indicator);
        // An empty image list hides the indicator row, and the pager below is hidden too and the
        // method returns, so no adapter or auto-scroll is set up.
        if (total == 0) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.removeAllViews();
            // Each dot is 12dp square with 4dp margins on every side, so each one takes 20dp along
            // the row.
            for (int i = 0; i < total; i++) {
                View indicator = new View(getContext());
                indicator.setBackgroundResource(R.drawable.wa_sdk_indicator_selector);
                indicator.setSelected(i == 0);
                int size = WAUiUtils.dp2px(12);
                int margin = WAUiUtils.dp2px(4);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                indicator.setLayoutParams(params);
                indicatorLayout.addView(indicator);
            }
        }
        ViewPager2 viewPager2 = findViewById(R.id.wa_sdk_vp);
        if (total == 0) {
            viewPager2.setVisibility(View.GONE);
            return;
        }
        adjustPagerSize(viewPager2);
        CoinsGuideAdapter coinsGuideAdapter = new CoinsGuideAdapter(coinsConfig.imageList);
        viewPager2.setAdapter(coinsGuideAdapter);
        // Keeping two pages on each side laid out lets the neighbouring pages show as side
        // previews.
        viewPager2.setOffscreenPageLimit(2);
        // Position 0 draws at full size. Position 1 or -1 draws at scale 0.85 and alpha 0.7 and is
        // shifted 20% of the page width toward the centre: position 1 moves by -0.2 times the
        // width.
        viewPager2.setPageTransformer((page, position) -> {
            float absPos = Math.abs(position);
            page.setScaleY(1 - 0.15f * absPos);
            page.setScaleX(1 - 0.15f * absPos);
            page.setAlpha(1 - 0.3f * absPos);
            page.setTranslationX(-position * 0.2f * page.getWidth());
        });
        viewPager2.registerOnPageChangeCallback(new IndicatorPageCallback(this));

        // Auto-scroll is first posted 3 s after setup, on the pager's own handler, and is given
        // the page count.
        Runnable autoScrollTask = new AutoScrollTask(viewPager2, total);
        viewPager2.postDelayed(autoScrollTask, 3000);

    }

    public final void onGetCoinsClick(View v) {
        CoinsManager coinsManager = CoinsManagerHolder.instance;
        // The coin shortfall flow is handed to CoinsManager with an empty second argument, and
        // this dialog then closes.
        coinsManager.handleInsufficientCoins(getContext(), "");
        dismiss();
    }

    /**
     * The pager's width is 0 until it is laid out, so the lambda reposts itself until a real width
     * exists. Height is then 1.5 times the width in portrait and half the width in landscape, e.g.
     * a width of 900 gives 1350 or 450.
     */
    public final void adjustPagerSize(ViewPager2 pager) {
        pager.post(() -> {
            int width = pager.getWidth();
            if (width == 0) {
                pager.post(() -> adjustPagerSize(pager));
                return;
            }
            int orientation = getContext().getResources().getConfiguration().orientation;
            boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            int height = isPortrait ? (int) (width * 1.5f) : width / 2;
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = height;
            params.width = width;
            pager.setLayoutParams(params);
        });
    }


}
