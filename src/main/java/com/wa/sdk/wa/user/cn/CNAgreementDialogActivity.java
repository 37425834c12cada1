/*
 * Shows a consent dialog for the user agreement and privacy policy that tapping outside cannot
 * dismiss, or closes at once with RESULT_OK and isNotShowUi when the stored agreement status is
 * nonzero. onCreate sizes the window and fills slots 1 to 3 of the parallel titles and urls arrays
 * from string resources and SDK properties. It also reads saved values from the wa_sdk_config
 * preferences, then wires the WebView and buttons to listener objects that each receive this
 * activity. switchContent changes the page by recording currentIndex, optionally loading the URL,
 * and updating the title and back button. It needs the view fields, which are assigned only on the
 * not-agreed path of onCreate.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.AgreePolicyClickListener;
import com.wa.sdk.wa.AgreementWebViewClient;
import com.wa.sdk.wa.CNAgreementClickListener;
import com.wa.sdk.wa.CNAgreementBackClickListener;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.NoopBackPressCallback;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;

public class CNAgreementDialogActivity extends BaseActivity {
    /**
     * Custom result code; Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so 1 does not clash
     * with either.
     */
    public static final int RESULT_ERROR = 1;
    /**
     * Index into titles, urls and onlineUrls of the page on screen; 0 is the summary page and 1 to
     * 3 are the three documents.
     */
    public int currentIndex = 0;
    public WebView contentWebView;
    /**
     * Read from local_cn_agree_policy_status with default 0; 0 means the dialog is shown, and any
     * other value skips it.
     */
    public int localAgreeStatus;
    public ImageButton backButton;
    public WASharedPrefHelper prefHelper;
    public TextView titleView;
    /**
     * The four arrays are parallel and indexed by currentIndex; only slot 0 is fixed here, and
     * onCreate fills slots 1 to 3 before switchContent is first called.
     */
    public final String[] titles = {"用户协议与隐私政策提示", "", "", ""};
    public final String[] urls = {"file:///android_asset/html/CNPrivacy.html", "", "", ""};
    /**
     * Slots 1 to 3 hold policy URLs saved in preferences under online_* keys, and slot 0 stays
     * empty.
     */
    public final String[] onlineUrls = {"", "", "", ""};
    public String onlinePolicyTime;

    /**
     * index must be 0 to 3 or the array reads throw; with load false only the title and back
     * button change, leaving whatever the WebView already shows.
     */
    public final void switchContent(int index, boolean load) {
        LogUtil.d(Constants.TAG, "switchContent: " + index);
        this.currentIndex = index;
        if (load) {
            this.contentWebView.loadUrl(this.urls[index]);
        }
        this.titleView.setText(this.titles[index]);
        // The back button is hidden on the first (summary) page
        this.backButton.setVisibility(index == 0 ? 8 : 0);
    }

    @Override // com.wa.sdk.wa.base.BaseActivity
    public void exit() {
        // Passing the empty animation for both enter and exit closes the dialog without a visible
        // transition.
        overridePendingTransition(R.anim.wa_sdk_anim_none, R.anim.wa_sdk_anim_none);
        finish();
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to WACommonProxy after the default handling.
        WACommonProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override // com.wa.sdk.wa.base.BaseActivity, android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog takes 85% of the width in portrait and 60%
        // otherwise, so 1080 px gives 918 px and 2400 px gives 1440 px. This must stay in sync
        // with onCreate.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override // com.wa.sdk.wa.base.BaseActivity, androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_cn_agreement);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Touches outside the window do not close it, so the dialog cannot be dismissed by tapping
        // around it.
        setFinishOnTouchOutside(false);
        this.prefHelper = WASharedPrefHelper.newInstance(this, "wa_sdk_config");
        WASdkProperties properties = WASdkProperties.getInstance();
        this.titles[1] = getString(R.string.wa_sdk_cn_user_agreements);
        this.titles[2] = getString(R.string.wa_sdk_cn_privacy_agreements);
        this.titles[3] = getString(R.string.wa_sdk_cn_child_privacy_agreements);
        // Document URLs for slots 1 to 3 come from SDK properties rather than bundled assets like
        // slot 0.
        this.urls[1] = properties.getProperty("cn_user_policy_url");
        this.urls[2] = properties.getProperty("cn_privacy_url");
        this.urls[3] = properties.getProperty("cn_child_privacy_url");
        this.prefHelper.getString("privacy_and_cookie_policy_time", "");
        // All preference reads happen before the status check, so these fields are set even on the
        // early-exit path.
        this.localAgreeStatus = this.prefHelper.getInt("local_cn_agree_policy_status", 0);
        this.onlinePolicyTime = this.prefHelper.getString("online_privacy_and_cookie_policy_time", "");
        this.onlineUrls[1] = this.prefHelper.getString("online_user_policy_url", "");
        this.onlineUrls[2] = this.prefHelper.getString("online_privacy_and_cookie_policy", "");
        this.onlineUrls[3] = this.prefHelper.getString("online_child_policy_url", "");
        // Already agreed: return immediately without showing the dialog
        if (this.localAgreeStatus != 0) {
            Intent data = new Intent();
            data.putExtra("isNotShowUi", true);
            // isNotShowUi tells the caller the dialog was skipped. Returning
            // here leaves the view fields null.
            setResult(Activity.RESULT_OK, data);
            exit();
            return;
        }
        this.titleView = (TextView) findViewById(R.id.wa_sdk_tv_cn_agreement_title);
        this.contentWebView = (WebView) findViewById(R.id.wa_sdk_tv_cn_agreement_webview);
        this.backButton = (ImageButton) findViewById(R.id.ibtn_cn_agreement_back);
        Button positiveButton = (Button) findViewById(R.id.wa_sdk_btn_cn_agreement_positive);
        Button negativeButton = (Button) findViewById(R.id.wa_sdk_btn_cn_agreement_negative);
        // JavaScript is enabled for every page the WebView loads, both the bundled asset and the
        // property URLs.
        this.contentWebView.getSettings().setJavaScriptEnabled(true);
        this.contentWebView.setWebViewClient(new AgreementWebViewClient(this));
        // The agree, disagree and back actions live in these listener classes, each built with
        // this activity.
        positiveButton.setOnClickListener(new AgreePolicyClickListener(this));
        negativeButton.setOnClickListener(new CNAgreementClickListener(this));
        this.backButton.setOnClickListener(new CNAgreementBackClickListener(this));
        // Opens the summary page last, after titleView, contentWebView and backButton are
        // assigned, since switchContent uses all three.
        switchContent(0, true);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override // com.wa.sdk.wa.base.BaseActivity
    public final OnBackPressedCallback createBackPressedCallback() {
        return new NoopBackPressCallback();
    }
}
