/*
 * Shows a page in a WebView inside a dialog that fills the window. initViews runs from the
 * constructor, so the title bar, web view and progress bar exist before showUrl sets the title,
 * loads the URL and shows the dialog. Progress display is handled by ProgressWebChromeClient and
 * closing by DismissClickListener, and both are given this dialog.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;

/**
 * 使用webview打开支付链接
 */
public final class WebDialog extends Dialog {
    public WACallback callback;

    public WebView webView;
    public TextView titleText;
    public ProgressBar progressBar;
    public LinearLayout titleBar;

    public WebDialog(Context context) {
        super(context, R.style.WASdkCustomDialogTheme);
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.wa_sdk_layout_web_dialog);

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);

        titleBar = findViewById(R.id.wa_titlebar);
        titleText = findViewById(R.id.wa_ghgp_title_recharge);

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); //无渲染改变(正常模式)
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(this));

        ImageView dismissImg = findViewById(R.id.img_close);
        dismissImg.setOnClickListener(new DismissClickListener(this));

        progressBar = findViewById(R.id.pb_pay_progress);
        // A max of 100 matches the 0 to 100 progress range that a WebView reports to its chrome
        // client.
        progressBar.setMax(100);

        // 监听安全区域，调整标题栏边距
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
        WAUiUtils.setInsetsFullScreen(getWindow(), (left, top, right, bottom) -> {
            // The top inset takes priority. A top of 80 sets the title bar's top margin to 80 and
            // ignores left and right; side insets become horizontal padding only when top is 0.
            if(top > 0) { // 如果有 top，只处理 top
                LogUtil.w(Constants.TAG, "WebDialog",
                        "set margin top:" + top);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
                params.topMargin = top;
                titleBar.setLayoutParams(params);
            } else if(left > 0 || right > 0) {
                titleBar.setPadding(left, 0, right, 0);
            }
        });
    }

    public final void showUrl(String title, String url) {
        titleText.setText(title);
        // Relies on initViews having already run in the constructor, so titleText and webView are
        // set.
        webView.loadUrl(url);
        show();
    }
}
