// Stand-in for the AppsFlyer SDK's LinkGenerator (af-android-sdk), members this project calls only.
package com.appsflyer.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds a OneLink URL on the template set by AppsFlyerLib.setAppInviteOneLink: generateLink()
 * gives the long link at once; generateLink(context, listener) asks AppsFlyer's OneLink service for
 * the short link, which here is made on the device: the template's domain, the template id and a
 * short id that the long link determines. It fails without a template id or an active network.
 */
public final class LinkGenerator {

    /** The OneLink domain of the app's templates. */
    static final String DOMAIN = "https://app.onelink.me/";

    /** The long link of each short one made here, as OneLink's service resolves it (AppsFlyerLib.openOneLink). */
    public static final Map<String, String> SHORT_LINKS = new ConcurrentHashMap<>();

    public interface ResponseListener {
        void onResponse(String oneLinkUrl);

        void onResponseError(String error);
    }

    private final Map<String, String> params = new TreeMap<>();

    LinkGenerator(String mediaSource, String referrerUid) {
        params.put("pid", mediaSource);
        params.put("af_referrer_uid", referrerUid);
    }

    public LinkGenerator setChannel(String channel) {
        params.put("af_channel", channel);
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        params.put("c", campaign);
        return this;
    }

    public LinkGenerator addParameters(Map<String, String> parameters) {
        params.putAll(parameters);
        return this;
    }

    public LinkGenerator addParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The long link; null without a template id. */
    public String generateLink() {
        String template = AppsFlyerLib.getInstance().getInviteOneLinkId();
        if (template == null || template.isEmpty()) {
            return null;
        }
        Uri.Builder link = Uri.parse(DOMAIN + template).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            link.appendQueryParameter(param.getKey(), param.getValue());
        }
        return link.build().toString();
    }

    /** The short link to the listener, on the main thread. */
    public void generateLink(Context context, ResponseListener listener) {
        String longLink = generateLink();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (longLink == null) {
                listener.onResponseError("No OneLink template id: call setAppInviteOneLink first");
            } else if (network == null || !network.isConnected()) {
                listener.onResponseError("Network error: no active network");
            } else {
                String template = AppsFlyerLib.getInstance().getInviteOneLinkId();
                String shortLink = DOMAIN + template + "/" + Integer.toString(longLink.hashCode() & 0x7fffffff, 36);
                SHORT_LINKS.put(shortLink, longLink);
                listener.onResponse(shortLink);
            }
        });
    }
}
