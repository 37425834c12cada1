/*
 * Shows a real-name authentication failure message and decides what leaving the page does.
 * onCreateView reads the error type, auth type and message from the arguments and fills the
 * message text. The back and confirm buttons both call onPageReady, which uses the stored error
 * type to exit the app or step back.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.common.utils.CNAuthFailControl;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public class RealNameErrorFragment extends BaseFragment {
    /**
     * Defaults of 3 and 0 hold only until onCreateView reads values from non-null arguments.
     */
    public int authType;

    public int errorType;

    public RealNameErrorFragment() {
        this.authType = 3;
        this.errorType = 0;
    }


    @Override // com.wa.sdk.wa.BaseFragment
    public final void onPageReady() {
        // Error type 3 sets the activity result to the error code from the arguments and exits;
        // getArguments must be non-null on this path.
        if (this.errorType == 3) {
            int errorCode = getArguments().getInt("extra_real_name_error_code");
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(errorCode);
            }
            exitApp();
            return;
        }
        // Error type 2 always exits, but sets RESULT_CANCELED only when authType is 1 and
        // CNProtectChecker reports forced real-name login; other types just go back.
        if (this.errorType == 2) {
            int mClientRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
            if (authType == 1 && CNProtectChecker.isEnableRealNameLoginForce(mClientRna)) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
            }
            exitApp();
            return;
        }
        goBack();
    }

    @Override // com.wa.sdk.wa.BaseFragment, android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onPageReady();
        } else if (R.id.btn_real_name_auth_error_confirm == id) {
            onPageReady();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.wa_sdk_fragment_real_name_error, container, false);
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.ibtn_cn_user_titlebar_back);
        imageButton.setImageResource(R.drawable.wa_sdk_back);
        imageButton.setOnClickListener(this);
        inflate.findViewById(R.id.btn_real_name_auth_error_confirm).setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.errorType = arguments.getInt("extra_real_name_error_type", 0);
            this.authType = arguments.getInt("authType", 3);
            String message = "";
            int i = this.errorType;
            // Type 1 appends the remaining-failures text to the given message and type 2 uses the
            // frozen text, each formatted by CNAuthFailControl for the current user; other types
            // use the given message as is. For example, type 0 with no message leaves the layout's
            // own text unchanged.
            if (i == 1) {
                message = arguments.getString("extra_real_name_error_mesage") + getResources().getString(R.string.wa_sdk_real_name_error_remain_failure_times);
                message = CNAuthFailControl.getInstance(getContext(), WASdkProperties.getInstance().getUserId()).formatFailureTips(message);
            } else if (i == 2) {
                message = getResources().getString(R.string.wa_sdk_real_name_error_frozen_auth);
                message = CNAuthFailControl.getInstance(getContext(), WASdkProperties.getInstance().getUserId()).formatFrozenTips(message);
            } else {
                String errMessage = arguments.getString("extra_real_name_error_mesage");
                if (!StringUtil.isEmpty(errMessage)) {
                    message = errMessage;
                }
            }
            if (!StringUtil.isEmpty(message)) {
                ((TextView) inflate.findViewById(R.id.tv_real_name_auth_error_msg)).setText(message);
            }
        }
        return inflate;
    }
}
