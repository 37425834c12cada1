/*
 * Lets a user bind a mobile number by checking the number, an SMS code and a password locally
 * before sending a bind request. Requesting a code disables its button and starts a
 * once-per-second countdown through the fragment's own Handler. Each message carries the remaining
 * seconds in arg1, and the button is re-enabled when they run out. The back button goes through
 * onPageReady, which either opens real-name authentication with the stored login result or ends
 * the flow. Pending countdown messages and both requests are dropped when the view is destroyed.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.Locale;

/**
 * Function description: Mobile phone number binding
 */

public class BindMobileFragment extends AccountValidator implements Handler.Callback {
    public static final int NO_RESULT = 0;

    /**
     * Built with this fragment as its callback, so every delayed message lands in handleMessage on
     * the looper of the thread that created the fragment.
     */
    public final Handler handler = new Handler(this);
    /**
     * Both request tasks are kept so onDestroyView can cancel them; each new request replaces the
     * previous reference.
     */
    public HttpPostTask codeRequest = null;
    public HttpPostTask bindRequest = null;
    /**
     * Cleared when the countdown finishes and the button is re-enabled.
     */
    public boolean codeSent = false;

    /**
     * Format with one placeholder for the remaining seconds, loaded in onCreate, before
     * requestVerificationCode or handleMessage use it.
     */
    public String countdownFormat;

    public EditText userNameEdit;
    public Button getCodeButton;
    public EditText codeEdit;
    public EditText passwordEdit;

    @Override
    public final void onPageReady() {
        // With a login result present, a real-name check may be required by the online login_rna
        // setting and the user's real-name status. In that case RealNameAuthFragment is pushed
        // with the same arguments plus two type keys, and the method returns without exiting.
        // Missing arguments or a null result set RESULT_CANCELED before exitApp. A non-null result
        // that needs no check exits without changing the activity result.
        Bundle extras = getArguments();
        if(extras != null && extras.containsKey("extra_login_result_data")){
            WALoginResult result = extras.getParcelable("extra_login_result_data");
            //Check Is it necessary to start a compulsory identity check?
            int realNameProtect = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
            if (result == null) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
            } else if(CNProtectChecker.isShowRealNameLogin(realNameProtect, result.getUserRealNameStatus())){
                extras.putInt("extra_real_name_type_2",realNameProtect);
                extras.putInt("extra_real_name_type_1", 1);
                Fragment fragment = new RealNameAuthFragment();
                fragment.setArguments(extras);
                addFragment(fragment);
                return;
            }
        }else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_CANCELED);
            }
        }
        exitApp();
    }

    /**
     * Requests a verification code for the entered mobile number and starts the countdown
     **/
    public final void requestVerificationCode(){
        String mobileNumber = EditTextUtil.getTrimmedText(userNameEdit);
        if(validatePhoneNumber(mobileNumber)){
            Bundle extras = getArguments();
            // Falls back to type 3 when there are no arguments or the key is absent.
            int verificationType = extras != null ? extras.getInt("extra_verification_type", 3) : 3;
            // The button is locked and shows 60 at once; the first tick is posted one second later
            // with arg1 = 60 and counted down in handleMessage.
            getCodeButton.setEnabled(false);
            int validTime = 60;
            getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(validTime)));
            handler.sendMessageDelayed(handler.obtainMessage(1,validTime,0),1000);
            // The request starts after the countdown is already running; its response goes to
            // ValidCodeCallback and the task is kept for cancellation.
            codeRequest = UserAuthManager.getInstance().sendMobileValidateCode(mobileNumber,verificationType,new ValidCodeCallback(this));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removing what = 1 messages stops further ticks from touching views that are gone; both
        // requests are then cancelled through BaseFragment.cancelTask.
        handler.removeMessages(1);
        BaseFragment.cancelTask(codeRequest);
        BaseFragment.cancelTask(bindRequest);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if(R.id.ibtn_cn_user_titlebar_back == id){
            // The back button leaves the page the same way onPageReady does.
            onPageReady();
        }else if(R.id.btn_bind_mobile_get_verification_code == id){
            requestVerificationCode();
        }else if(R.id.btn_bind_mobile_confirm == id){
            String account = EditTextUtil.getTrimmedText(userNameEdit);
            // Checks run in order: phone number, then a non-empty code, then the password, where
            // validatePassword returns 0 for acceptance. The first failing check shows a toast and
            // nothing is sent.
            if(validatePhoneNumber(account)){
                String vCode = EditTextUtil.getTrimmedText(codeEdit);
                if(StringUtil.isEmpty(vCode)){
                    showShortToastRes(R.string.wa_sdk_validate_code_is_empty);
                    return;
                }
                String pwd = EditTextUtil.getTrimmedText(passwordEdit);
                if(AccountValidator.validatePassword(pwd) != 0){
                    showShortToastRes(R.string.wa_sdk_please_enter_right_psw);
                    return;
                }
                Bundle extras = getArguments();
                // Same default type 3 as the code request, and caching is off unless
                // extra_enable_cache is set. The mobile number is passed as both of the first two
                // arguments, with null third.
                int vType = extras.getInt("extra_verification_type", 3);
                boolean autoLogin = extras.getBoolean("extra_enable_cache",false);
                bindRequest = UserAuthManager.getInstance().bindWAAccount(account, account, null, pwd, vCode,
                        vType, autoLogin, new BindAccountCallback(this, extras));
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile, container, false);

        // Title bar
        ImageButton titleBack = root.findViewById(R.id.ibtn_cn_user_titlebar_back);
        titleBack.setImageResource(R.drawable.wa_sdk_back);
        titleBack.setOnClickListener(this);
        TextView titleText = root.findViewById(R.id.tv_cn_user_titlebar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.wa_sdk_mobile_bind);
        View titleLogo = root.findViewById(R.id.iv_cn_user_titlebar_logo);
        titleLogo.setVisibility(View.GONE);

        userNameEdit = root.findViewById(R.id.et_bind_mobile_user_name);

        getCodeButton = root.findViewById(R.id.btn_bind_mobile_get_verification_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = root.findViewById(R.id.et_bind_mobile_verification_code);
        passwordEdit = root.findViewById(R.id.et_bind_mobile_pwd);
        // The password field gets an input filter, and the toggle button switches its visibility.
        passwordEdit.setFilters(new InputFilter[]{new AsciiOnlyInputFilter()});
        View confirmButton = root.findViewById(R.id.btn_bind_mobile_confirm);
        confirmButton.setOnClickListener(this);

        ToggleButton showPasswordButton = root.findViewById(R.id.tbtn_bind_mobile_pwd_visibility);
        showPasswordButton.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        userNameEdit.setOnEditorActionListener(new SubmitEditorActionListener(this));

        return root;
    }

    @Override
    public final boolean handleMessage(Message msg) {

        // Trace: arg1 = 60 shows 59 and reposts 59, and so on down to arg1 = 1, which shows 0.
        // arg1 = 0 gives -1, which re-enables the button about 61 seconds after the click. The
        // null checks guard ticks that arrive before the view is inflated.
        if (msg.what == 1) {
            int countdown = msg.arg1;
            int newCountdown = countdown - 1;
            if(newCountdown < 0){
                if(getCodeButton != null){
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                    codeSent = false;
                }
            } else {
                if(getCodeButton != null){
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(newCountdown)));
                }
                handler.sendMessageDelayed(handler.obtainMessage(1,newCountdown,0),1000);
            }
            return true;
        } else {
            // Any other message code goes back and reports the message as unhandled.
            goBack();
        }
        return false;
    }
}
