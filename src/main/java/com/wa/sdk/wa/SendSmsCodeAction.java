/*
 * Sends an SMS verification code for MobileLoginFragment after checking the number.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import java.util.regex.Pattern;

public final class SendSmsCodeAction extends BaseDebouncedClickListener
{
    public final MobileLoginFragment page;

    public SendSmsCodeAction( final MobileLoginFragment page )
    {
        this.page = page;
    }

    public final void onDebouncedClick()
    {
        MobileLoginFragment fragment = this.page;
        CountryCodeItem codeItem = ( CountryCodeItem ) fragment.countryFlag.getTag();
        // With no CountryCodeItem tag on the flag, the click does nothing and shows no toast.
        if( codeItem != null ) {
            String region = codeItem.dialCode;
            String number = EditTextUtil.getTrimmedText( fragment.mobileNumberInput );
            // Same 1 to 15 digit check as the bind page; the dial code is prepended with no
            // separator.
            if( Pattern.matches( "^\\d{1,15}$", number ) ) {
                // The send-button helper starts before the request, and the call is kept in
                // sendCodeCall; its result goes to CodeSentCallback.
                fragment.sendCodeHelper.start();
                fragment.sendCodeCall = UserAuthManager.getInstance().sendMobileValidateCode( region + number, 8, new CodeSentCallback( fragment ) );
            } else {
                Toast.makeText( fragment.context, R.string.wa_sdk_please_input_correct_mobile, 0 ).show();
            }
        }
    }
}
