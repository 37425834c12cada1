/*
 * Hosts the login and real-name dialogs in one activity, picking the flow from the
 * EXTRA_DIALOG_TYPE extra: 1 starts login, 2 shows RealNameAuthFragment, and anything else
 * finishes with RESULT_CANCELED. For login it initializes UserAuthManager, reads the saved login
 * session, and then takes one of three paths. It can re-log in with the cached platform and token,
 * show LoginWayFragment, or sign in as guest. Results arrive in callback objects built with this
 * activity and the intent extras, and fragments go into the container set in onCreate. Only the
 * WINGA fast sign-in keeps its task in loginTask, which onDestroy cancels.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.BackPressCallback;
import com.wa.sdk.wa.CachedWechatLoginCancelListener;
import com.wa.sdk.wa.CnLoginCallback;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.DialogCancelListener;
import com.wa.sdk.wa.CachedQqLoginCancelListener;
import com.wa.sdk.wa.HttpPostTask;
import com.wa.sdk.wa.CNUserDialogGuestCallback;
import com.wa.sdk.wa.CNUserDialogWechatCallback;
import com.wa.sdk.wa.LoginResultCallback;
import com.wa.sdk.wa.LoginWayFragment;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.RealNameAuthFragment;
import com.wa.sdk.wa.UserAuthManager;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

public class CNUserDialogActivity extends BaseActivity {
    /**
     * Intent extra keys; the strings are matched exactly, so senders and readers should go through
     * these constants rather than literal copies.
     */
    public static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";
    public static final String EXTRA_ENABLE_CACHE = "extra_enable_cache";
    public static final String EXTRA_EXT_INFO = "extra_ext_info";
    public static final String EXTRA_GHW_TOKEN = "extra_ghw_token";
    public static final String EXTRA_LOGIN_PLATFORM = "extra_login_platform";
    public static final String EXTRA_LOGIN_RESULT_DATA = "extra_login_result_data";
    public static final String EXTRA_MOBILE = "extra_mobile";
    public static final String EXTRA_REAL_NAME_ERROR_CODE = "extra_real_name_error_code";
    public static final String EXTRA_REAL_NAME_ERROR_MESSAGE = "extra_real_name_error_mesage";
    public static final String EXTRA_REAL_NAME_ERROR_TYPE = "extra_real_name_error_type";
    public static final String EXTRA_REAL_NAME_TYPE_1 = "extra_real_name_type_1";
    public static final String EXTRA_REAL_NAME_TYPE_2 = "extra_real_name_type_2";
    public static final String EXTRA_VERIFICATION_CODE = "extra_verification_code";
    public static final String EXTRA_VERIFICATION_CODE_TYPE = "extra_verification_type";
    /**
     * Custom result codes 1 and 2 sit beside Activity.RESULT_OK (-1) and RESULT_CANCELED (0)
     * without clashing.
     */
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_NEXT_TIME = 2;
    /**
     * Values of EXTRA_DIALOG_TYPE; onCreate switches on the literals 1 and 2, which match these.
     */
    public static final int DIALOG_TYPE_LOGIN = 1;
    public static final int DIALOG_TYPE_REAL_NAME = 2;
    public static final int REAL_NAME_ERROR_TYPE_DEFAULT = 0;
    public static final int REAL_NAME_ERROR_TYPE_DEFAULT_FAILURE_TIMES = 1;
    public static final int REAL_NAME_ERROR_TYPE_FREEZE_AUTH = 2;
    public static final int REAL_NAME_ERROR_TYPE_ADDICTION_CONTROL = 3;
    /**
     * Set only by the WINGA cached-login branch, so it stays null on every other path; onDestroy
     * passes it to cancelTask.
     */
    public HttpPostTask loginTask;

    @Override // com.wa.sdk.wa.base.BaseActivity
    public final OnBackPressedCallback createBackPressedCallback() {
        // Unlike the agreement dialog, the back-press callback here is constructed with this
        // activity.
        return new BackPressCallback(this);
    }

    @Override // com.wa.sdk.wa.base.BaseActivity
    public void exit() {
        // Finishes with the empty animation in both directions.
        overridePendingTransition(R.anim.wa_sdk_anim_none, R.anim.wa_sdk_anim_none);
        finish();
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to WACommonProxy after the default handling.
        WACommonProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override // com.wa.sdk.wa.base.BaseActivity, android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // In portrait the width is MATCH_PARENT. Otherwise it is 60% of the screen, so 2400
        // px gives 1440 px. This must stay in sync with onCreate.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override // com.wa.sdk.wa.base.BaseActivity, androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_cn_user_dialog);
        // containerId is assigned right after the layout is set and before the switch, so it is in
        // place when a branch adds LoginWayFragment or RealNameAuthFragment.
        containerId = R.id.wa_sdk_fl_cn_user_dialog_container;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // UserAuthManager is initialized with this activity before any getLoginSession call below.
        UserAuthManager.getInstance().initialize(this);
        Intent intent = getIntent();
        // A missing extra reads as 0 and falls to the default branch.
        int dialogType = intent.getIntExtra(EXTRA_DIALOG_TYPE, 0);
        switch (dialogType) {
            case 1:
                // enableCache defaults to false; without it none of the four cached-login branches
                // run, and a non-empty token then leads to LoginWayFragment.
                boolean enableCache = intent.getBooleanExtra(EXTRA_ENABLE_CACHE, false);
                String loginType = UserAuthManager.getInstance().getLoginSession().getLoginPlatform();
                String cacheToken = UserAuthManager.getInstance().getLoginSession().getToken();
                WALoginSession tmSession = UserAuthManager.getInstance().getLoginSession();
                // Branches are tried in the order WINGA, GUEST, QQ, WECHAT, each needing
                // enableCache and a non-empty cached token; for example, platform QQ with
                // enableCache true and a token gives a WAUserProxy QQ login, while the same with
                // enableCache false shows LoginWayFragment.
                if ("WINGA".equals(loginType) && enableCache && !StringUtil.isEmpty(cacheToken)) {
                    showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogCancelListener(this));
                    // The returned task is kept so onDestroy can cancel a fast sign-in still
                    // running when the activity goes away.
                    this.loginTask = UserAuthManager.getInstance().fastSignIn(cacheToken, new LoginResultCallback(this));
                    return;
                } else if ("GUEST".equals(loginType) && enableCache && !StringUtil.isEmpty(cacheToken)) {
                    // The guest path passes false, false and no listener, unlike the other
                    // branches, which give the loading dialog a cancel listener.
                    showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);
                    // Extras may be null; then extInfo is an empty string and the callback
                    // receives the null bundle.
                    Bundle arguments = getIntent().getExtras();
                    String extInfo = arguments != null ? arguments.getString(EXTRA_EXT_INFO, "") : "";
                    UserAuthManager.getInstance().loginWA("GUEST", "", "", new CNUserDialogGuestCallback(this, arguments), extInfo);
                    return;
                } else if ("QQ".equals(loginType) && enableCache && !StringUtil.isEmpty(cacheToken)) {
                    showLoadingDialog(getString(R.string.wa_sdk_logining), new CachedQqLoginCancelListener(this));
                    Bundle arguments2 = getIntent().getExtras();
                    String extInfo2 = arguments2 != null ? arguments2.getString(EXTRA_EXT_INFO, "") : "";
                    // QQ and WECHAT re-log in through WAUserProxy with the platform name, not
                    // through UserAuthManager; only the callback and cancel listener differ
                    // between them.
                    WAUserProxy.login(this, "QQ", new CnLoginCallback(this, arguments2), extInfo2);
                    return;
                } else if ("WECHAT".equals(loginType) && enableCache && !StringUtil.isEmpty(cacheToken)) {
                    showLoadingDialog(getString(R.string.wa_sdk_logining), new CachedWechatLoginCancelListener(this));
                    Bundle arguments3 = getIntent().getExtras();
                    String extInfo3 = arguments3 != null ? arguments3.getString(EXTRA_EXT_INFO, "") : "";
                    WAUserProxy.login(this, "WECHAT", new CNUserDialogWechatCallback(this, arguments3), extInfo3);
                    return;
                } else if (!StringUtil.isEmpty(cacheToken) || !StringUtil.isEmpty(tmSession.getLastLoginPlatform()) || WASdkOnlineParameter.getInstance().getClientParameter().getAutoGuestLogin() != 0) {
                    addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
                    return;
                } else {
                    // First launch with auto guest login enabled: log in as guest directly
                    showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);
                    // Reached only when the token and last login platform are both empty and
                    // autoGuestLogin is 0.
                    Bundle arguments4 = getIntent().getExtras();
                    String extInfo4 = arguments4 != null ? arguments4.getString(EXTRA_EXT_INFO, "") : "";
                    UserAuthManager.getInstance().loginWA("GUEST", "", "", new CNUserDialogGuestCallback(this, arguments4), extInfo4);
                    return;
                }
            case 2:
                Bundle data = intent.getExtras();
                // Only the presence of both EXTRA_REAL_NAME_TYPE_1 and EXTRA_REAL_NAME_TYPE_2 is
                // checked, not their values; a null bundle fails the same way.
                if (data == null || !data.containsKey(EXTRA_REAL_NAME_TYPE_1) || !data.containsKey(EXTRA_REAL_NAME_TYPE_2)) {
                    LogUtil.e(Constants.TAG, "CNUserDialogActivity--Real name error: unknown real name type");
                    // Finishes with RESULT_CANCELED after logging, so the caller sees a cancel
                    // rather than RESULT_ERROR.
                    setResult(Activity.RESULT_CANCELED);
                    exit();
                    return;
                }
                RealNameAuthFragment realNameAuthFragment = new RealNameAuthFragment();
                // The whole extras bundle, not just the two type keys, becomes the fragment's
                // arguments.
                realNameAuthFragment.setArguments(data);
                addFragmentToStack(realNameAuthFragment);
                return;
            default:
                // An unknown or missing dialog type finishes with RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED);
                exit();
                return;
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the fast sign-in task after the framework teardown; for other login paths
        // loginTask is null here.
        BaseActivity.cancelTask(this.loginTask);
    }
}
