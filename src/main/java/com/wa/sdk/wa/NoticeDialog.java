/*
 * Shows a notice text together with a character ID, a UID and a client ID, each with a copy
 * button. The constructor sets the window width relative to the screen, looks up the views and
 * routes the close and copy buttons to onClick. Copying puts the text on the clipboard and shows a
 * toast. Every dismissal, through the close button or otherwise, tells the callback in
 * callbackHolder that it was canceled, when one is set.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public final class NoticeDialog extends Dialog implements View.OnClickListener
{
    public View contentLayout;
    public ImageButton closeButton;
    public TextView contentText;
    public TextView characterIdText;
    public Button copyCharacterIdButton;
    public TextView clientIdText;
    public Button copyClientIdButton;
    public TextView uidText;
    public Button copyUidButton;
    public View loadingView;
    /**
     * Null until assigned; dismiss skips the notice when it or its callback is null.
     */
    public CallbackHolder callbackHolder;

    public NoticeDialog( Activity activity )
    {
        super( activity, R.style.WASdkWaUiDialogTheme );
        this.contentLayout = null;
        this.closeButton = null;
        this.contentText = null;
        this.characterIdText = null;
        this.copyCharacterIdButton = null;
        this.clientIdText = null;
        this.copyClientIdButton = null;
        this.uidText = null;
        this.copyUidButton = null;
        this.loadingView = null;
        this.callbackHolder = null;
        this.setContentView( R.layout.wa_sdk_layout_user_notice_dialog );
        Resources resources = this.getContext().getResources();
        // Kept as a float so the percentage is applied before the cast truncates.
        float widthPixels = resources.getDisplayMetrics().widthPixels;
        int heightPixels = resources.getDisplayMetrics().heightPixels;
        boolean isLandscape = resources.getConfiguration().orientation != 1;
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Width is 60% of the screen in landscape and 90% in portrait, e.g. 1080 px portrait gives
        // 972. The height wraps the content.
        if( isLandscape ) {
            params.width = ( int ) ( widthPixels * 0.6F );
        } else {
            params.width = ( int ) ( widthPixels * 0.9F );
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes( params );
        this.contentLayout = this.findViewById( R.id.ll_content );
        this.closeButton = ( ImageButton ) this.findViewById( R.id.ibtn_close );
        this.contentText = ( TextView ) this.findViewById( R.id.tv_content );
        this.characterIdText = ( TextView ) this.findViewById( R.id.tv_character_id );
        this.copyCharacterIdButton = ( Button ) this.findViewById( R.id.btn_copy_character_id );
        this.uidText = ( TextView ) this.findViewById( R.id.tv_uid );
        this.copyUidButton = ( Button ) this.findViewById( R.id.btn_copy_uid );
        this.clientIdText = ( TextView ) this.findViewById( R.id.tv_client_id );
        this.copyClientIdButton = ( Button ) this.findViewById( R.id.btn_copy_client_id );
        this.loadingView = this.findViewById( R.id.ll_loading );
        // The dialog handles all four buttons itself, telling them apart by view id in onClick.
        this.closeButton.setOnClickListener( ( View.OnClickListener ) this );
        this.copyCharacterIdButton.setOnClickListener( ( View.OnClickListener ) this );
        this.copyUidButton.setOnClickListener( ( View.OnClickListener ) this );
        this.copyClientIdButton.setOnClickListener( ( View.OnClickListener ) this );
    }

    public final void copyToClipboard( String text )
    {
        ( ( ClipboardManager ) this.getContext().getSystemService( "clipboard" ) ).setPrimaryClip( ClipData.newPlainText( "text", ( CharSequence ) text ) );
        // The clip label is the fixed text "text". The toast text is found by resource name in the
        // app's package at runtime rather than through a field of R.
        Toast.makeText( this.getContext(), this.getContext().getResources().getIdentifier( "wa_sdk_copied", "string", this.getContext().getPackageName() ), 0 ).show();
    }

    public final void dismiss()
    {
        // The base dismissal runs first, so the dialog is gone before onCancel is called.
        super.dismiss();
        if( this.callbackHolder != null && this.callbackHolder.callback != null ) {
            // Dialog.cancel also ends in dismiss, so both cancel and direct dismiss calls reach
            // this notice.
            this.callbackHolder.callback.onCancel();
        }
    }

    public final void onClick( View v )
    {
        if( v.getId() == R.id.ibtn_close ) {
            this.dismiss();
        } else if( v.getId() == R.id.btn_copy_character_id ) {
            // Each copy button copies the text its paired view shows at click time.
            copyToClipboard( this.characterIdText.getText().toString() );
        } else if( v.getId() == R.id.btn_copy_uid ) {
            copyToClipboard( this.uidText.getText().toString() );
        } else if( v.getId() == R.id.btn_copy_client_id ) {
            copyToClipboard( this.clientIdText.getText().toString() );
        }
    }
}
