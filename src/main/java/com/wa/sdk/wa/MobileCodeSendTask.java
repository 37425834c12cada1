/*
 * Debounced click handler on the mobile-binding page; it validates the typed number, starts the
 * resend countdown and sends a verification-code request.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import java.util.regex.Pattern;

public final class MobileCodeSendTask extends BaseDebouncedClickListener {

    public final BindMobilePage owner;

    public MobileCodeSendTask(final BindMobilePage owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onDebouncedClick() {
        String countryNumber = (String) owner.flagView.getTag();
        String mobile = EditTextUtil.getTrimmedText(owner.mobileEdit);
        // Accepts 1 to 15 digits after trimming: "13800138000" passes, while "", "+86 138" or 16
        // digits show a toast and stop before the countdown or request.
        boolean isMobile = Pattern.matches("^\\d{1,15}$", mobile);
        if (!isMobile) {
            Toast.makeText(owner.context, R.string.wa_sdk_please_input_correct_mobile, Toast.LENGTH_SHORT).show();
            return;
        }

        // 手机号有效，开始倒计时
        owner.sendCodeHelper.start();

        // 发送请求
        owner.sendSmsRequest = UserAuthManager.getInstance()
                .sendMobileValidateCode(countryNumber + mobile, 7,
                        new VerificationCodeCallback(owner));
    }

}
