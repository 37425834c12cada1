/*
 * Drives the bind-mobile page inside a BindWaDialog. The constructor wires the country picker, the
 * number and SMS-code fields, and the send and bind buttons. submitBind checks the input and sends
 * the bind request. The selected dial code lives in the flag view's tag, and submitBind prepends
 * it to the number. The pending request is kept in bindRequest, so canceling the loading dialog
 * can cancel it.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.common.utils.IntlDialingCodeUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class BindMobilePage extends BaseLoginView
{
    public final View mobileLayout;
    public final EditText mobileEdit;
    public final EditText smsCodeEdit;
    public final CodeCountDownTimer sendCodeHelper;
    public final ImageView flagView;
    public final ArrayList< CountryCodeItem > dialingCodes = new ArrayList< CountryCodeItem >();
    public HttpPostTask sendSmsRequest;
    public HttpPostTask bindRequest;
    public MobileBindResultListener bindListener;

    public BindMobilePage( BindWaDialog dialog )
    {
        super( dialog, null );
        // Dial codes are loaded before the views so the first entry can become the default
        // selection.
        this.dialingCodes.addAll( IntlDialingCodeUtils.initDialingCodeData( this.context ) );
        this.mobileLayout = this.dialog.findViewById( R.id.wa_layout_page_mobile );
        this.flagView = ( ImageView ) this.dialog.findViewById( R.id.wa_iv_country_flag );
        final View arrow = this.dialog.findViewById( R.id.iv_arrow );
        // With no dial codes, the flag keeps no image and no tag.
        if( this.dialingCodes.size() > 0 ) {
            final CountryCodeItem firstItem = this.dialingCodes.get( 0 );
            this.flagView.setImageResource( IntlDialingCodeUtils.getFlagResId( this.context, firstItem.iso2 ) );
            this.flagView.setTag( firstItem.dialCode );
        }
        final View regionView = this.dialog.findViewById( R.id.wa_btn_dialing_code );
        regionView.setOnClickListener( new PopupIconAction( this, regionView, arrow ) );
        this.mobileEdit = ( EditText ) this.dialog.findViewById( R.id.wa_edt_mobile );
        this.smsCodeEdit = ( EditText ) this.dialog.findViewById( R.id.wa_edt_sms_code );
        final Button sendBtn = ( Button ) this.dialog.findViewById( R.id.wa_btn_send_sms_code );
        sendBtn.setOnClickListener( new MobileCodeSendTask( this ) );
        final Button bindBtn = ( Button ) this.dialog.findViewById( R.id.wa_btn_bind_mobile );
        bindBtn.setOnClickListener( new ResetStateTask( this ) );
        this.mobileEdit.setImeOptions( 4 );
        // The keyboard action of each field goes to a listener built around a button: the number
        // field to send, the code field to bind.
        this.mobileEdit.setOnEditorActionListener( new ButtonClickEditorActionListener( sendBtn ) );
        this.smsCodeEdit.setImeOptions( 6 );
        this.smsCodeEdit.setOnEditorActionListener( new ButtonClickEditorActionListener( bindBtn ) );
        this.sendCodeHelper = new CodeCountDownTimer( sendBtn );
    }

    public final void submitBind()
    {
        final String number = EditTextUtil.getTrimmedText( this.mobileEdit );
        final String code = EditTextUtil.getTrimmedText( this.smsCodeEdit );
        final String region = ( String ) this.flagView.getTag();
        LogUtil.d( Constants.TAG, "\u533a\u53f7\uff1a" + region + "\uff0c\u624b\u673a\u53f7\uff1a" + number );
        // The number must be 1 to 15 digits and the code exactly 6, e.g. 5551234 with 123456
        // passes, while 555-1234 or 12345 stops here with a toast.
        if( !Pattern.matches( "^\\d{1,15}$", number ) ) {
            Toast.makeText( this.context, R.string.wa_sdk_please_input_correct_mobile, 0 ).show();
            return;
        }
        if( !Pattern.matches( "^\\d{6}$", code ) ) {
            Toast.makeText( this.context, R.string.wa_sdk_Please_input_correct_verification_code, 0 ).show();
            return;
        }
        // Canceling the loading dialog cancels whatever request bindRequest holds at that moment;
        // it is assigned two statements below.
        this.showLoading( dialog -> LoadingDialogHelper.cancelTask( this.bindRequest ) );
        // The dial code and number are joined with no separator, e.g. 44 and 7700900 give
        // 447700900.
        String mobileWithArea = region + number;
        this.bindRequest = UserAuthManager.getInstance().bindWAAccount( null, mobileWithArea, null, null, code, 7, false, new BindMobileCallback( this, mobileWithArea ) );
    }
}
