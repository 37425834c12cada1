// Stand-in for the Facebook SDK's AppLinkData (facebook-core), members this project calls only.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/**
 * The deferred app link an install came with (a Facebook ad's target). No Facebook server is
 * reached here: an install has none, and the handler gets null, until a test's own call
 * (setTestDeferredLink, also a start step) says the install came through one.
 */
public final class AppLinkData {

    private static String testLink;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** Answers the handler on the calling thread. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        String link;
        synchronized (AppLinkData.class) {
            link = testLink;
        }
        handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(Uri.parse(link)));
    }

    public static synchronized void setTestDeferredLink(String link) {
        testLink = link;
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
