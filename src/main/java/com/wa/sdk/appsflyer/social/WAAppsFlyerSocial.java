/*
 * Builds AppsFlyer OneLink invite URLs and routes incoming OneLink deep links to the WINGA social
 * component. Both link methods share linkGenerator, which installs the cached template id on
 * AppsFlyerLib and assembles the parameters. The short form is then resolved asynchronously
 * through AppsFlyer's listener, while the long form is built in place and answered before the
 * method returns. Each link callback is used without a null check, so callers must pass one.
 */
package com.wa.sdk.appsflyer.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.wa.DeepLinkDataHelper;
import com.wa.sdk.wa.InviteEventTracker;
import com.wa.sdk.wa.InviteManagerHolder;
import com.wa.sdk.wa.LoginConfigInfo;

import java.util.Map;

/**
 * The APPSFLYER SOC component: user invite links on the app's OneLink template (the online
 * parameter oneLinkTemplateId, cached as sp_key_af_template_id), with the invite config's channel
 * and campaign, the title and description as the link preview and the caller's deep link
 * parameters. Subscribed for the deep link of an opened OneLink, it hands the link's target
 * (deep_link_value) and invite fields to the WINGA SOC component.
 */
public class WAAppsFlyerSocial extends WAISocial {

    private static final String TAG = "WASDK_APPSFLYER_5.10.0";

    @Override
    public void generateInviteLink(String title, String description, Map<String, String> linkParams,
                                   final WACallback<String> callback) {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        // The listener reports the shortened OneLink: success gives code 200 with the URL, and
        // failure gives code 400 with AppsFlyer's error text as the message and a null result.
        linkGenerator(context, title, description, linkParams).generateLink(context, new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(String oneLinkUrl) {
                LogUtil.d(TAG, "generateInviteLink success: " + oneLinkUrl);
                callback.onSuccess(200, "success", oneLinkUrl);
            }

            @Override
            public void onResponseError(String error) {
                LogUtil.e(TAG, "generateInviteLink failed: " + error);
                callback.onError(400, error, null, null);
            }
        });
    }

    @Override
    public void generateInviteLinkLong(String title, String description, Map<String, String> linkParams,
                                       WACallback<String> callback) {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        // The parameterless generateLink builds the full-length URL locally. A null return is
        // reported as error 400; otherwise the callback gets code 200 with the URL.
        String link = linkGenerator(context, title, description, linkParams).generateLink();
        if (link == null) {
            callback.onError(400, "generateInviteLinkLong failed: no OneLink template id", null, null);
        } else {
            callback.onSuccess(200, "success", link);
        }
    }

    private static LinkGenerator linkGenerator(Context context, String title, String description, Map<String, String> linkParams) {
        // The template id is reread from the default preferences on every call and is set as an
        // empty string when nothing is cached. It is set on AppsFlyerLib before generateInviteUrl
        // creates the generator.
        AppsFlyerLib.getInstance().setAppInviteOneLink(WASharedPrefHelper.newDefaultInstance().getString("sp_key_af_template_id", ""));
        LinkGenerator generator = ShareInviteHelper.generateInviteUrl(context)
                .addParameter("af_og_title", title)
                .addParameter("af_og_description", description)
                .addParameters(linkParams);
        // Without a loaded invite config, the link carries no channel or campaign.
        LoginConfigInfo config = InviteManagerHolder.instance.linkConfig;
        if (config != null) {
            generator.setChannel(config.channel).setCampaign(config.campaign);
        }
        return generator;
    }

    @Override
    public void entryShareInit(Activity activity, Intent intent) {
        // Registers a deep link subscription on AppsFlyerLib each time this runs; the activity and
        // intent are not read.
        AppsFlyerLib.getInstance().subscribeForDeepLink(result -> {
            LogUtil.d(TAG, "onDeepLinking " + result.getStatus());
            WAISocial winga = WAComponentFactory.createComponent("WINGA", "SOC");
            // Only a FOUND result is handed on, and only when the WINGA SOC component exists. The
            // click event goes through its JSON text into a map before the invite fields are
            // parsed out of it.
            if (result.getStatus() == DeepLinkResult.Status.FOUND && winga != null) {
                winga.handleDeepLink(result.getDeepLink().getDeepLinkValue(), InviteEventTracker.parseDeepLinkParams(
                        DeepLinkDataHelper.jsonToMap(result.getDeepLink().getClickEvent().toString())));
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false because this component handles no activity results.
        return false;
    }
}
