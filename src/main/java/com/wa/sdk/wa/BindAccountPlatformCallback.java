/*
 * Handles the outcome of binding one platform account started from BindAccountFragment. Success
 * and error update this platform's status view and show a toast. Success also records the account
 * in the fragment's pendingPlatforms map and copies that map into the login session. Cancel is
 * posted to the UI thread as a BindCancelRunnable, which reads this object's public fields. Each
 * handled outcome ends in onBoundAccountChanged on one account callback: the fragment argument
 * account_bind_page_from_mark set to 1 selects LoginAccountHolder's, and any other value or no
 * arguments selects WAAccountManager's.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class BindAccountPlatformCallback implements WABindCallback
{
    /**
     * Public because BindCancelRunnable reaches the fragment, status view and platform through
     * this object.
     */
    public final BindAccountFragment fragment;
    public final String platform;
    public final TextView statusView;

    public BindAccountPlatformCallback( final TextView statusView, final BindAccountFragment fragment, final String platform )
    {
        this.fragment = fragment;
        this.statusView = statusView;
        this.platform = platform;
    }

    public final void onCancel()
    {
        Activity activity = this.fragment.getActivity();
        if( activity != null ) {
            // When the fragment has no activity the cancel is dropped: loading stays up and no
            // account callback is told.
            activity.runOnUiThread( new BindCancelRunnable( this ) );
        }
    }

    public final void onError( int code, String message, WABindResult bindResult, Throwable tr )
    {
        this.fragment.dismissLoading();
        // Codes -202 and 4014 share the need-login toast; any code not listed gets the generic
        // bind error toast.
        switch( code ) {
            case -202:
            case 4014: {
                this.fragment.showShortToastRes( R.string.wa_sdk_need_login );
                break;
            }
            case 4018: {
                this.fragment.showShortToastRes( R.string.wa_sdk_account_bound_other_user );
                break;
            }
            case 4048: {
                this.fragment.showShortToastRes( R.string.wa_sdk_bind_account_failed );
                // Besides its toast, 4048 writes 0 to the online enable-bind parameter, which the
                // next statement reads to disable the status view.
                WASdkOnlineParameter.getInstance().getClientParameter().setEnableBindAccount( 0 );
                break;
            }
            default: {
                this.fragment.showShortToastRes( R.string.wa_sdk_bind_account_error );
                break;
            }
        }
        this.statusView.setEnabled( WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0 );
        // The failure result holds the code, message and this callback's platform, with no
        // platform user id.
        WABindResult bindFailed = new WABindResult();
        bindFailed.setCode( code );
        bindFailed.setMessage( message );
        bindFailed.setPlatform( this.platform );
        Bundle bundle = this.fragment.getArguments();
        // A fragment without arguments acts like an empty bundle, so the default 2 routes to
        // WAAccountManager's callback.
        if( bundle == null ) {
            bundle = new Bundle();
        }
        if( bundle.getInt( "account_bind_page_from_mark", 2 ) == 1 ) {
            final WAAccountCallback callback = LoginAccountHolder.getInstance().accountCallback;
            if( callback != null ) {
                callback.onBoundAccountChanged( true, bindFailed );
            }
        } else {
            final WAAccountCallback callback2 = WAAccountManager.getInstance().accountCallback;
            if( callback2 != null ) {
                callback2.onBoundAccountChanged( true, bindFailed );
            }
        }
    }

    public final void onLoginAccount( String platform )
    {
    }

    public final void onBindingAccount( String platform, String platformUserId )
    {
    }

    public final void onSuccess( int code, String message, WABindResult result )
    {
        this.fragment.dismissLoading();
        // Loading is dismissed before this check, so it closes even when the result is ignored
        // because the fragment flags a bind in progress.
        if( this.fragment.bindInProgress ) {
            return;
        }
        WAAccount account = new WAAccount();
        String platform = result.getPlatform();
        account.setPlatform( platform );
        account.setPlatformUserId( result.getPlatformUserId() );
        // Keyed by platform, so a second bind on the same platform replaces the earlier account.
        this.fragment.pendingPlatforms.put( platform, account );
        this.statusView.setText( R.string.wa_sdk_account_bound );
        // Once bound, the view is enabled only when unbinding is switched on in the online client
        // parameters.
        this.statusView.setEnabled( WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() != 0 );
        this.fragment.showShortToastRes( R.string.wa_sdk_bind_account_success );
        // The session gets every account in the map, not only the new one, so it mirrors the
        // fragment's full set.
        HashMap< String, WAAccount > pendingMap = this.fragment.pendingPlatforms;
        if( pendingMap != null && !pendingMap.isEmpty() ) {
            ArrayList< WAAccount > accountList = new ArrayList< WAAccount >();
            Collection< WAAccount > pendingValues = pendingMap.values();
            for( final WAAccount waAccount2 : pendingValues ) {
                accountList.add( waAccount2 );
            }
            WASdkLogin.getInstance().getLoginSession().saveBoundAccount( accountList );
        } else {
            WASdkLogin.getInstance().getLoginSession().resetBoundAccount();
        }
        this.fragment.refreshBindView();
        Bundle bundle = this.fragment.getArguments();
        if( bundle == null ) {
            bundle = new Bundle();
        }
        if( bundle.getInt( "account_bind_page_from_mark", 2 ) == 1 ) {
            final WAAccountCallback callback = LoginAccountHolder.getInstance().accountCallback;
            if( callback != null ) {
                callback.onBoundAccountChanged( true, result );
            }
        } else {
            final WAAccountCallback callback2 = WAAccountManager.getInstance().accountCallback;
            if( callback2 != null ) {
                callback2.onBoundAccountChanged( true, result );
            }
        }
    }
}
