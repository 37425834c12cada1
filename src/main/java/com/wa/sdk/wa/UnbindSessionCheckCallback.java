/*
 * Checks, before an unbind, that the user keeps another way to log in. Given a WAAccountResult
 * listing the bound accounts, it either calls WAAccountManager.doUnbindAccount with a callback
 * wrapping itself, or reports an error: -210 when unbinding is not allowed and -209 when no
 * account is bound. Cancel and error pass straight to the caller's callback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

public final class UnbindSessionCheckCallback implements WACallback
{
    public final WACallback callback;
    public final WAAccountManager bindManager;
    public final String platform;
    public final String userId;

    public UnbindSessionCheckCallback( final WACallback callback, final WAAccountManager bindManager, final String platform, final String userId )
    {
        this.bindManager = bindManager;
        this.callback = callback;
        this.platform = platform;
        this.userId = userId;
    }

    public final void onCancel()
    {
        WACallback callback = this.callback;
        if( callback != null ) {
            callback.onCancel();
        }
    }

    public final void onError( int code, String msg, Object obj, Throwable tr )
    {
        // The error data is cast to WAAccountResult before being forwarded unchanged.
        WAAccountResult result = ( WAAccountResult ) obj;
        final WACallback waCallback = this.callback;
        if( waCallback != null ) {
            waCallback.onError( code, msg, result, tr );
        }
    }

    public final void onSuccess( int code, String message, Object obj )
    {
        int notAllowReason = -210;
        TreeMap<String, WAAccount> platformAccounts = new TreeMap<String, WAAccount>();
        TreeSet<String> guestAccounts = new TreeSet<String>();
        WAAccountResult result = ( WAAccountResult ) obj;
        List<WAAccount> accountList = result.getAccounts();
        if( accountList != null && !accountList.isEmpty() ) {
            for( WAAccount account : accountList ) {
                // Only a GUEST account whose user id equals this device's client id counts as
                // guest. Any other account, a GUEST one with another id included, is keyed by
                // platform, so two accounts of one platform count once.
                if( "GUEST".equals( account.getPlatform() ) &&
                        account.getPlatformUserId().equals( WACoreProxy.getClientId( WASdkProperties.getInstance().getApplicationContext() ) ) ) {
                    guestAccounts.add( account.getPlatformUserId() );
                } else {
                    platformAccounts.put( account.getPlatform(), account );
                }
            }
            // Unbinding is only allowed while another way to log in remains
            if( platformAccounts.size() > 1 || ( platformAccounts.size() == 1 && guestAccounts.contains( WASdkProperties.getInstance().getClientId() ) ) ) {
                // Sends the actual unbind request; its result comes back through a
                // UnbindRequestCallback that wraps this object.
                WAAccountManager.doUnbindAccount( new UnbindRequestCallback( this ), this.bindManager, this.platform, this.userId );
            } else {
                // Example: two different platforms bound is allowed, one platform plus the
                // matching guest id is allowed, and one platform alone ends here with -210.
                final WACallback waCallback = this.callback;
                if( waCallback != null ) {
                    waCallback.onError( notAllowReason, "Account not allow to unbind", null, null );
                }
            }
        } else {
            // A null or empty account list reports -209 with no data.
            final WACallback waCallback2 = this.callback;
            if( waCallback2 != null ) {
                waCallback2.onError( -209, "No account bound!", null, null );
            }
        }
    }
}
