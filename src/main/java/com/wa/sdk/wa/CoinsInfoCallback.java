/*
 * Adapts a coins-info request to the caller's WACallback. Success turns the UserCoinsBean into a
 * WACoinsInfo of its enable flag and amount. Errors pass on with null data. Each outcome is
 * dropped when the caller's callback is null.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WACoinsInfo;

public final class CoinsInfoCallback implements WACallback
{
    public final WACallback callback;

    public CoinsInfoCallback( final WACallback callback )
    {
        this.callback = callback;
    }

    public final void onCancel()
    {
        if( this.callback != null ) {
            this.callback.onCancel();
        }
    }

    public final void onError( int code, String msg, Object data, Throwable tr )
    {
        // The data is cast before the null check, so it must be a UserCoinsBean or null.
        UserCoinsBean bean = ( UserCoinsBean ) data;
        if( this.callback != null ) {
            this.callback.onError( code, msg, null, tr );
        }
    }

    public final void onSuccess( int code, String msg, Object data )
    {
        UserCoinsBean bean = ( UserCoinsBean ) data;
        if( this.callback != null ) {
            this.callback.onSuccess( code, msg, new WACoinsInfo( bean.isEnableCoins, bean.coinsAmount ) );
        }
    }
}
