/*
 * Shows a form for setting a new password and submits it through UserAuthManager. onCreateView
 * inflates the layout and registers this fragment as the click listener for both the back and
 * submit buttons, so onClick dispatches on view id. A valid submission reads the mobile number,
 * verification code and a cache flag from the fragment arguments. The reset result goes to a
 * ChangePasswordCallback.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;

public class SetPasswordFragment extends AccountValidator {
    /**
     * Zero, the same value as Activity.RESULT_CANCELED, so leaving through onPageReady reports a
     * cancelled result.
     */
    public static final int UNSET_VALUE = 0;

    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    /**
     * Sets the result only while attached to an activity, then always calls goBack; the back
     * button also routes here.
     */
    @Override
    public final void onPageReady() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(UNSET_VALUE);
        }
        goBack();
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == viewId) {
            onPageReady();
        } else if (R.id.btn_set_pwd_submit == viewId) {
            String newPsw = EditTextUtil.getTrimmedText(newPasswordInput);
            if (StringUtil.isEmpty(newPsw)) {
                showShortToastRes(R.string.wa_sdk_new_password_is_empty);
                return;
            }

            if (AccountValidator.validatePassword(newPsw) != 0) {
                showShortToastRes(R.string.wa_sdk_please_enter_right_psw);
                return;
            }

            String confirmPsw = EditTextUtil.getTrimmedText(confirmPasswordInput);
            if (StringUtil.isEmpty(confirmPsw)) {
                showShortToastRes(R.string.wa_sdk_please_enter_confirm_password);
                return;
            }

            if (!confirmPsw.equals(newPsw)) {
                showShortToastRes(R.string.wa_sdk_password_is_diff);
                return;
            }

            showLoading(getString(R.string.wa_sdk_update_password_loading), false, null);

            String mobile = "";
            String verificationCode = "";
            boolean thirdBind = false;

            Bundle bundle = getArguments();
            // Missing arguments leave the mobile number and code empty and thirdBind false. The
            // extra_enable_cache value is what is passed as thirdBind.
            if (null != bundle) {
                thirdBind = bundle.getBoolean("extra_enable_cache", false);
                mobile = bundle.getString("extra_mobile", "");
                verificationCode = bundle.getString("extra_verification_code", "");
            }
            UserAuthManager.getInstance().resetPassword(mobile, null, newPsw, verificationCode,
                    1, thirdBind, new ChangePasswordCallback(this));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_set_pwd, container, false);

        ImageButton back_button = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        back_button.setImageResource(R.drawable.wa_sdk_back);
        back_button.setOnClickListener(this);

        TextView title = view.findViewById(R.id.tv_cn_user_titlebar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wa_sdk_rest_password);

        View logo = view.findViewById(R.id.iv_cn_user_titlebar_logo);
        logo.setVisibility(View.GONE);

        newPasswordInput = view.findViewById(R.id.et_set_pwd_new);
        confirmPasswordInput = view.findViewById(R.id.et_set_pwd_confirm);
        // Both fields get the same filter, so the confirmation can hold only what the new password
        // field can.
        newPasswordInput.setFilters(new InputFilter[]{new AsciiOnlyInputFilter()});
        confirmPasswordInput.setFilters(new InputFilter[]{new AsciiOnlyInputFilter()});

        View btn = view.findViewById(R.id.btn_set_pwd_submit);
        btn.setOnClickListener(this);
        return view;
    }
}
