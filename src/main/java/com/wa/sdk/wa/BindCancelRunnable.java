/*
 * Does the cancel handling that BindAccountPlatformCallback posts to the UI thread. It resets the
 * status view from the enable-bind parameter, dismisses the fragment's loading view and reports a
 * failure result to the account callback chosen by account_bind_page_from_mark.
 */
package com.wa.sdk.wa;

import android.os.Bundle;

import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class BindCancelRunnable implements Runnable
{
    public final BindAccountPlatformCallback owner;

    public BindCancelRunnable( final BindAccountPlatformCallback owner )
    {
        this.owner = owner;
    }

    public final void run()
    {
        this.owner.statusView.setEnabled( WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0 );
        this.owner.fragment.dismissLoading();
        WABindResult bindFailed = new WABindResult();
        // Cancel is reported with code -100 and a fixed message; unlike onError, no platform is
        // set on the result.
        bindFailed.setCode( -100 );
        bindFailed.setMessage( "Bind canceled" );
        Bundle bundle = this.owner.fragment.getArguments();
        if( bundle == null ) {
            bundle = new Bundle();
        }
        // Value 1 selects LoginAccountHolder's callback; other values or missing arguments select
        // WAAccountManager's.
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
}
