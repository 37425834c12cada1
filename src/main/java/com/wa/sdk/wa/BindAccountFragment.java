/*
 * Screen that binds the current account to a mobile number or to QQ or WeChat. onCreate loads the
 * user-module components, and onViewCreated either uses cached login types or queries them before
 * showOtherBindTypes adds one button per supported platform and starts a session check. The code
 * button hands the handler and button to VerifyCodeHelper; handleMessage counts down what = 1
 * messages on that handler. Submit validates phone and code before bindWAAccount. refreshBindView
 * runs on every resume, and onDestroyView cancels requests and pending ticks.
 */
package com.wa.sdk.wa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class BindAccountFragment extends BaseFragment implements Handler.Callback {

    /**
     * Filled in onCreate from the "USR" module components. A platform gets a bind button only when
     * its name is a key here.
     */
    public final HashMap moduleComponents = new HashMap<>();
    /**
     * startAccountBind does nothing for a platform already present as a key here.
     */
    public final HashMap<String, WAAccount> pendingPlatforms = new HashMap<>();
    public final TreeSet sortedPlatforms = new TreeSet<>();
    public ImageButton backButton;
    public ProgressBar loadingBar;
    public EditText mobileInput;
    public EditText codeInput;
    public Button codeButton;
    public LinearLayout phoneBox;
    public TextView mobileLabel;
    public LinearLayout otherBindBox;
    public TextView otherBindTypeText;
    public TextView qqButton;
    public TextView wechatButton;
    /**
     * While false, every showOtherBindTypes call with a non-null collection also shows a
     * cancellable loading and starts verifySession.
     */
    public boolean loginTypesQueried = false;
    /**
     * Reset to false by startAccountBind just before each platform bind starts.
     */
    public boolean bindInProgress = false;
    /**
     * Built with this fragment as its callback, so its messages reach handleMessage on the Looper
     * of the thread that constructs the fragment.
     */
    public final Handler handler = new Handler(this);
    /**
     * Both request fields are kept so onDestroyView can cancel them. Each is null when no request
     * was started.
     */
    public HttpPostTask codeRequest;
    public HttpPostTask submitRequest;
    public static final int REQUEST_NONE = 0;

    public BindAccountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.moduleComponents.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The phone box and mobile label start hidden. The editor-action listener on the mobile
        // input is the only listener on that field.
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_bind, container, false);
        this.backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        this.backButton.setImageResource(R.drawable.wa_sdk_back);
        this.backButton.setOnClickListener(this);
        TextView title = view.findViewById(R.id.tv_cn_user_titlebar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wa_sdk_account_cn_manager_account_bind_title);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);
        this.loadingBar = view.findViewById(R.id.pb_cn_account_bind_loading);
        this.mobileInput = view.findViewById(R.id.et_cn_account_bind_mobile);
        this.codeInput = view.findViewById(R.id.edt_cn_account_bind_verification_code);
        this.codeButton = view.findViewById(R.id.btn_cn_account_bind_get_verification_code);
        this.codeButton.setOnClickListener(this);
        Button btnSubmit = view.findViewById(R.id.btn_cn_account_bind_submit);
        btnSubmit.setOnClickListener(this);
        this.phoneBox = view.findViewById(R.id.ll_cn_account_bind_phone_box);
        this.phoneBox.setVisibility(View.GONE);
        this.mobileLabel = view.findViewById(R.id.tv_cn_account_bind_mobile);
        this.mobileLabel.setVisibility(View.GONE);
        this.otherBindTypeText = view.findViewById(R.id.tv_cn_account_bind_other_bind_type);
        this.otherBindBox = view.findViewById(R.id.ll_cn_account_bind_other_box);
        this.mobileInput.setOnEditorActionListener(new BindAccountEditorActionListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty cache shows the loading bar and queries login types through
        // BindAccountLoginTypeCallback. Otherwise the buttons are built at once.
        Collection loginTypes = WASdkLogin.getInstance().getLoginTypeData();
        if (loginTypes == null || loginTypes.isEmpty()) {
            this.loadingBar.setVisibility(View.VISIBLE);
            WASdkLogin.getInstance().queryLoginType(new BindAccountLoginTypeCallback(this));
        } else {
            this.showOtherBindTypes(loginTypes);
        }

    }

    /**
     * A null collection does nothing, and that includes skipping the session check. Each type is
     * skipped when its platform is empty, GUEST, missing from moduleComponents, or anything but QQ
     * or WECHAT. For example, [GUEST, QQ, FACEBOOK] with QQ among the components yields one QQ
     * button. Every button starts with the "unbound" text that startAccountBind compares against.
     */
    public void showOtherBindTypes(Collection loginTypes) {
        if (loginTypes != null) {
            for (WASdkLoginType loginType : (Collection<WASdkLoginType>) loginTypes) {
                String platform = loginType.getPlatform();
                if (!StringUtil.isEmpty(platform) && !"GUEST".equals(platform) && this.moduleComponents.containsKey(platform)) {
                    if (!"QQ".equals(platform) && !"WECHAT".equals(platform)) {
                        continue;
                    }
                    TextView bindView = new TextView(this.getActivity());
                    // Each button is 56dp wide and 58dp tall, with a 12dp right margin.
                    int width = this.getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_56dp);
                    int height = this.getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_58dp);
                    bindView.setText(R.string.wa_sdk_account_unbound);
                    bindView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    int textColor = R.color.wa_sdk_color_white_alpha_cc;
                    bindView.setTextColor(this.getResources().getColor(textColor));
                    bindView.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.rightMargin = this.getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_12dp);
                    bindView.setLayoutParams(params);
                    // If a platform appears twice, each copy adds a view to the box, and the field
                    // keeps the last one.
                    if ("QQ".equals(platform)) {
                        this.qqButton = bindView;
                        this.qqButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wa_sdk_ic_cn_qq, 0, 0);
                        this.qqButton.setOnClickListener(new QqShareClickListener(this));
                    } else if ("WECHAT".equals(platform)) {
                        this.wechatButton = bindView;
                        this.wechatButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wa_sdk_ic_cn_wechat, 0, 0);
                        this.wechatButton.setOnClickListener(new WechatShareClickListener(this));
                    }

                    this.otherBindBox.addView(bindView);
                }
            }
            // The session check starts only after the buttons are in place, with a cancellable
            // loading whose CancelListener gets this fragment.
            if (!this.loginTypesQueried) {
                this.showLoading(null, true, new CancelListener(this));
                WAAccountManager.getInstance().verifySession(false, new AccountQueryCallback(this));
            }
        }
    }

    /**
     * One countdown tick. arg1 holds the count before this tick and obj holds the button to
     * update. Each tick shows arg1 - 1 and reposts after 1000 ms. For example, arg1 = 60 shows 59,
     * 58 and so on down to 0. The message with arg1 = 0 gives -1, which re-enables the button and
     * clears isCounting, about 60 s after the first tick.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for other message types lets the Handler's own handleMessage process
        // them.
        if (msg.what != 1) {
            return false;
        }

        int remaining = msg.arg1 - 1;
        Button button = (Button) msg.obj;
        if (remaining < 0) {
            if (button != null) {
                button.setEnabled(true);
                button.setText(R.string.wa_sdk_request_vaild_code);
                VerifyCodeHelper.getInstance().isCounting = false;
            }
        } else {
            if (button != null) {
                button.setEnabled(false);
                button.setText(String.format(Locale.getDefault(),
                        this.getString(R.string.wa_sdk_request_validate_code_need_time), String.valueOf(remaining)));
            }

            // remaining becomes arg1 of the next tick, so each message carries the count shown by
            // the one before.
            Message next = this.handler.obtainMessage(1, remaining, 0);
            next.obj = button;
            this.handler.sendMessageDelayed(next, 1000);
        }

        return true;
    }

    @Override
    public void onPageReady() {
        // Once the page is ready, this screen goes straight back.
        this.goBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshBindView();
    }

    /**
     * Runs on every resume, so the key listener is reset to a no-op each time. When
     * enableBindAccount is 2 and a guest has no bound accounts, the back button is hidden and
     * BackKeyBlocker takes the key events. A guest with bound accounts keeps the visible back
     * button.
     */
    public void refreshBindView() {

        this.backButton.setVisibility(View.VISIBLE);
        this.getView().setOnKeyListener(new NoOpKeyListener());

        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        int enableBind = clientParameter.getEnableBindAccount();
        if (enableBind == 2) {
            if ("GUEST".equals(UserAuthManager.getInstance().getLoginSession().getLoginPlatform())) {
                List<WAAccount> boundAccounts = UserAuthManager.getInstance().getLoginSession().getBoundAccount();
                if (boundAccounts != null && !boundAccounts.isEmpty()) {
                    return;
                }
                this.backButton.setVisibility(View.GONE);
                this.getView().setFocusableInTouchMode(true);
                this.getView().requestFocus();
                this.getView().setOnKeyListener(new BackKeyBlocker());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == viewId) {
            this.goBack();
        } else if (R.id.btn_cn_account_bind_get_verification_code == viewId) {
            String mobile = EditTextUtil.getTrimmedText(this.mobileInput);
            // The verification-code type is 3 for a guest session and 7 for any other platform.
            // Submit uses the same rule.
            int codeType = "GUEST".equals(UserAuthManager.getInstance().getLoginSession().getLoginPlatform()) ? 3 : 7;
            // A null return means no request was started, so focus stays where it is.
            this.codeRequest = VerifyCodeHelper.getInstance().requestVerifyCode(this.getActivity(), this.handler, this.codeButton, codeType, mobile);
            if (this.codeRequest != null) {
                this.codeInput.setFocusable(true);
                this.codeInput.requestFocus();
            }
        } else if (R.id.btn_cn_account_bind_submit == viewId) {

            WAParameterResult parameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
            int needBind = parameterResult.getEnableBindAccount();
            // When binding is switched off, submit stops here with a toast, before any input is
            // read.
            if (needBind == 0) {
                this.showShortToastRes(R.string.wa_sdk_account_bind_off);
                return;
            }

            boolean needValidate = true;
            int codeType = "GUEST".equals(UserAuthManager.getInstance().getLoginSession().getLoginPlatform()) ? 3 : 7;
            String phone = EditTextUtil.getTrimmedText(this.mobileInput);
            String verifyCode = EditTextUtil.getTrimmedText(this.codeInput);
            HttpPostTask task = null;
            // Loading is shown before validation. Any failed check leaves task null, and the null
            // check below dismisses the loading again.
            this.showLoading(this.getString(R.string.wa_sdk_loading), false, null);
            FragmentActivity activity = this.getActivity();
            RequestHolder holder = new RequestHolder(this);
            // The checks run in this order: empty phone, malformed phone, empty code. Only the
            // first failure is toasted, and bindWAAccount runs only when all three pass.
            if (StringUtil.isEmpty(phone)) {
                ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_is_empty);
            } else if (!WAUtil.verifyMobile(phone)) {
                Toast.makeText(activity, R.string.wa_sdk_please_enter_right_phone, Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isEmpty(verifyCode)) {
                ToastUtils.showShortToast(activity, R.string.wa_sdk_validate_code_is_empty);
            } else {
                task = UserAuthManager.getInstance().bindWAAccount(phone, phone, null, "", verifyCode, codeType,
                        needValidate, new BindAccountMobileCallback(activity, holder));
            }
            // Stored so onDestroyView can cancel a bind still in flight.
            this.submitRequest = task;
            if (this.submitRequest == null) {
                this.dismissLoading();
            }
        }

    }

    /**
     * Acts only when the button still shows the "unbound" text, so a button with any other text
     * ignores clicks. If binding is off it toasts; if the platform is pending it does nothing.
     * Otherwise it disables the button, shows a cancellable loading that holds a
     * CancelEnableListener for the view, and starts bindAccount. For example, "unbound" text,
     * enableBindAccount 1 and QQ not pending starts a QQ bind.
     */
    public static void startAccountBind(TextView view, final BindAccountFragment fragment, String platform) {
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        if (view.getText().toString().equals(fragment.getString(R.string.wa_sdk_account_unbound))) {
            if (clientParameter.getEnableBindAccount() == 0) {
                fragment.showShortToastRes(R.string.wa_sdk_account_bind_off);
            } else if (!fragment.pendingPlatforms.containsKey(platform)) {
                fragment.bindInProgress = false;
                fragment.showLoading("", true, new CancelEnableListener(fragment, view));
                view.setEnabled(false);
                WAAccountManager.getInstance().bindAccount(fragment.getActivity(), platform, "", new BindAccountPlatformCallback(view,
                        fragment, platform));
            }
        }
    }

    /**
     * Cancels both requests and pending ticks so that nothing touches the destroyed views.
     * isCounting is cleared here because no remaining tick will clear it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseFragment.cancelTask(this.codeRequest);
        BaseFragment.cancelTask(this.submitRequest);
        this.handler.removeMessages(1);
        VerifyCodeHelper.getInstance().isCounting = false;
    }
}
