/*
 * Replays pending entries from InviteRewardManager's cacheHelper. For each stored token, unless
 * the handler already holds a message with what 1 for that token, the token's stored URL is handed
 * to InviteRewardManager.flushEntry.
 */
package com.wa.sdk.wa;

import java.util.Map;
import java.util.Set;

public final class PendingCacheFlushTask implements Runnable
{
    public final InviteRewardManager cache;

    public PendingCacheFlushTask( final InviteRewardManager cache )
    {
        this.cache = cache;
    }

    public final void run()
    {
        final Map< String, ? > pendingUrls = this.cache.cacheHelper.getAll();
        if( !pendingUrls.isEmpty() ) {
            final Set< String > keys = pendingUrls.keySet();
            for( String token : keys ) {
                if( !this.cache.handler.hasMessages( 1, token ) ) {
                    // Values are cast to String, so the store must hold strings only.
                    final String url = ( String ) pendingUrls.get( token );
                    InviteRewardManager.flushEntry( this.cache, token, url );
                }
            }
        }
    }
}
