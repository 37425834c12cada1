/*
 * Bridges the social interface onto the shared invite manager. Invite-link sharing and
 * invited-friend counting are delegated to InviteManagerHolder.instance. Incoming deep links are
 * tracked for attribution and stored once per target view. Deep-link handling reads and writes the
 * manager's inviteEnabled, linkConfig and retryCount, so it shares that state with the share path.
 */
package com.wa.sdk.wa.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.DeepLinkDataHelper;
import com.wa.sdk.wa.InviteLinkConfigCallback;
import com.wa.sdk.wa.InviteEventTracker;
import com.wa.sdk.wa.InviteLinkCallback;
import com.wa.sdk.wa.InviteManager;
import com.wa.sdk.wa.InviteManagerHolder;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class WASdkSocial extends WAISocial {
    
    @Override
    public void shareInviteLink(final Activity activity, int index, final WACallback<Void> callback) {
        // When invites are switched off, the callback is failed right away and no loading dialog
        // is shown.
        if (!InviteManagerHolder.instance.inviteEnabled) {
            InviteManager.failInvite("invite function disable", callback);
            return;
        }
        
        // start share
        final LoadingDialog dialog = LoadingDialog.showLoadingDialog(activity, "");
        // The dialog, link index, caller callback and activity all go into the InviteLinkCallback,
        // so the outcome of link generation reaches the caller through it and not through this
        // void method.
        InviteManagerHolder.instance.generateInviteLink(new InviteLinkCallback(InviteManagerHolder.instance, dialog, index, callback, activity));
    }
    
    @Override
    public void getShareFriendsCount(WACallback<Integer> callback) {
        // The count is reported asynchronously through the given callback; nothing is computed
        // here.
        InviteManagerHolder.instance.queryInvitedCount(callback);
    }
    
    @Override
    public void handleDeepLink(String target, HashMap<String, String> params){
        InviteManager manager = InviteManagerHolder.instance;
        String tag = Constants.TAG;
        LogUtil.d(tag, "WASdkInvite", "handleSubscribeForDeepLink target-" + target + ", params:" + params);
        // A null or empty target stops handling before any tracking or storage happens.
        if (TextUtils.isEmpty(target)) {
            LogUtil.e(tag, "WASdkInvite", "handleSubscribeForDeepLink target view is empty");
            return;
        }
        if (params != null && !params.isEmpty()) {
            // Attribution is tracked for every non-empty params map, even when the target already
            // has stored data and the new link is then ignored.
            InviteEventTracker.trackInviteAttribution(params);
            if (!DeepLinkDataHelper.hasDeepLinkData(target)) {
                // persist the deep link params for this target
                if (params.isEmpty()) {
                    LogUtil.w(tag, "WADeepLinkDataHelper", "saveDeepLinkData " + target + " failed, params is empty");
                } else {
                    JSONObject data = DeepLinkDataHelper.mapToJson(params);
                    // Stored as a JSON string in the wa_sdk_deep_link_config preferences under a
                    // key built from the target; for example, target shop gives key
                    // sp_key_af_deep_link_data_shop.
                    WASharedPrefHelper.newInstance(WASdkProperties.getInstance().getApplicationContext(),
                            "wa_sdk_deep_link_config").saveString("sp_key_af_deep_link_data_" + target, data.toString());
                    LogUtil.d(tag, "WADeepLinkDataHelper", "saveDeepLinkData " + target + " success: " + data);
                }
                // Only when invites are on and no invite config is loaded yet: retryCount is reset
                // to zero and the config is fetched with no callback.
                if (manager.inviteEnabled && manager.linkConfig == null) {
                    manager.retryCount = 0;
                    manager.fetchInviteConfig((InviteLinkConfigCallback) null);
                }
                return;
            }
            LogUtil.d(tag, "WASdkInvite",
                    "handleSubscribeForDeepLink ignore deepLink because already has local deepLink.");
            return;
        }
        LogUtil.e(tag, "WASdkInvite", "handleSubscribeForDeepLink params is empty");
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request, so no activity result is treated as handled here.
        return false;
    }
}
