/*
 * Handles app-auth deep links that hand a logged-in player on to a recharge center.
 * bindDeepLinkListener feeds the launch intent and later intents into handleDeepLinkIntent, which
 * checks the host, path and appAuth value before calling startAuthPayCenter. That method checks
 * the login session and shows AppAuthDialog on the top activity. Confirm leads to
 * refreshTokenAndOpen, which chains token refresh and link callbacks. Every failure and the cancel
 * choice are recorded through AppAuthEvents.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.OnNewIntentProvider;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAActivityLifecycleUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public final class DeepLinkHandler {
  /**
   * Later intents are observed only when the activity implements OnNewIntentProvider; the current
   * intent is handled at once either way, so a link that launched the activity is not missed.
   */
  public final void bindDeepLinkListener(Activity activity) {
    if (activity instanceof OnNewIntentProvider) {
      ((OnNewIntentProvider) activity).addOnNewIntentListener(this::handleDeepLinkIntent);
    }
    handleDeepLinkIntent(activity.getIntent());
  }

  public final void handleDeepLinkIntent(Intent intent) {
    // Intents with no data URI, or with an empty host or path, are dropped before any part is
    // read.
    if (intent != null && intent.getData() != null
            && !TextUtils.isEmpty(intent.getData().getHost())
            && !TextUtils.isEmpty(intent.getData().getPath())) {
      Uri data = intent.getData();
      String scheme = data.getScheme();
      String host = data.getHost();
      String path = data.getPath();
      String query = data.getQuery();
      // getQueryParameter returns null when appAuth is absent, and such a link is ignored below.
      String appAuth = data.getQueryParameter("appAuth");
      LogUtil.i(Constants.TAG, "WASdkDeepLink", "handleDeepLinkIntent: "
              + scheme + " - " + host + " - " + path + " - " + query);
      if (!TextUtils.isEmpty(host)
              && !TextUtils.isEmpty(path)
              && !TextUtils.isEmpty(appAuth)) {
        // Only these two exact host strings pass; any other subdomain fails the equals check.
        boolean matchHost = "test.vendor.example".equals(host) || "api.vendor.example".equals(host);
        // The whole path must match: /gf/g/, one non-empty segment without a slash, then /open/.
        // For example, /gf/g/abc/open/x matches, while /gf/g//open/x and /gf/g/a/b/open/x do not.
        boolean matchPath = Pattern.matches("^/gf/g/[^/]+/open/.*$", path);
        if (matchHost && matchPath && "gf".equals(appAuth)) {
          startAuthPayCenter(data);
        }
      }
    }
  }

  public final void startAuthPayCenter(Uri uri) {
    LoginManagerBase sdkLoginApp = WASdkLogin.getInstance();
    WALoginSession loginSession = sdkLoginApp.getLoginSession();
    // gameInfo is read as server id, character id and name at indexes 0 to 2, so it must hold at
    // least three entries.
    String[] gameInfos = loginSession.getGameInfo();
    String userId = loginSession.getUserId();
    String token = loginSession.getToken();
    String serverId = gameInfos[0];
    String characterId = gameInfos[1];
    String name = gameInfos[2];
    // name is logged but not required. A missing token, user, server or character id ends here
    // with a toast and a status-1 event; the token is shown only as *** or empty.
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverId)
            || TextUtils.isEmpty(characterId)) {
      // the session token is masked so it never ends up in the log or the tracked event
      LogUtil.w(Constants.TAG, "WASdkDeepLink", "startAuthPayCenter failed"
              + ", login info is not valid. "
              + userId + " - " + (TextUtils.isEmpty(token) ? "" : "***") + " - " + serverId + " - "
              + characterId + " - " + name);
      ToastUtils.showShortToast(R.string.wa_sdk_app_auth_failed_tips);
      AppAuthEvents.trackAppAuthResult("1", "user not login or enter game. "
              + (TextUtils.isEmpty(token) ? "" : "***") + " - " + characterId);
      return;
    }

    // The dialog goes on the current top activity, not necessarily the one that received the link;
    // if that activity is gone, only a status-1 event is recorded.
    Activity activeActivity = WAActivityLifecycleUtil.getInstance().getTopActivity();
    if (WAUiUtils.isActivityAlive(activeActivity)) {
      // On confirm, the token is refreshed and the flow continues to the link. On cancel, the
      // link's originalDomain is opened, status 2 is recorded and the dialog is dismissed.
      new AppAuthDialog(activeActivity)
              .setConfirmListener((dialog, which) -> refreshTokenAndOpen(
                      userId, token, serverId, characterId, name, uri, dialog, which))
              .setCancelListener((dialog, which) -> {
                // This is null when the link has no originalDomain parameter, and that null is
                // what gets passed to openUrl.
                String originalDomain = uri.getQueryParameter("originalDomain");
                WAUtil.openUrl(WASdkProperties.getInstance().getApplicationContext(), originalDomain);
                AppAuthEvents.trackAppAuthResult("2", "");
                dialog.dismiss();
              })
              .show();
    } else {
      AppAuthEvents.trackAppAuthResult("1", "get cid link show dialog failed, activity is not alive");
    }
  }

  /**
   * Shows a loading dialog on the top activity, then posts the current token and user id to
   * /v4/refresh_token.do. The outcome runs through nested callbacks: LoginTokenCallback wraps
   * RechargeCenterTokenCallback, which holds the loading dialog and wraps UrlRedirectCallback with
   * the link URI and the auth dialog.
   */
  public final void refreshTokenAndOpen(String userId, String token, String serverId, String characterId, String name, Uri uri,
                                   DialogInterface dialog, int which) {
    UrlRedirectCallback cidLinkCallback = new UrlRedirectCallback(uri, dialog);
    RechargeCenterTokenCallback refreshTokenCallback3 = new RechargeCenterTokenCallback(this,
            userId, serverId, characterId, name, LoadingDialog.showLoadingDialog(WAActivityLifecycleUtil.getInstance().getTopActivity(), ""), cidLinkCallback);

    // The callbacks are built innermost first, because each one takes the next in its constructor.
    LoginTokenCallback loginTokenCallback = new LoginTokenCallback(userId, refreshTokenCallback3);

    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("ghwToken", token);
    hashMap.put("userId", userId);
    new HttpTask("/v4/refresh_token.do", HttpTask.getRequestParams(hashMap, 4), loginTokenCallback)
            .execute();
  }

  /**
   * Posts to the same /v3/link/recharge_center.do endpoint as
   * RechargeCenter.requestPaymentCenterUrl, with type 1 and no product fields. The result goes
   * through ShortUrlResultCallback, which wraps the given cidLinkCallback.
   */
  public static void requestRechargeCenter(DeepLinkHandler handler, String userId, String token, String serverId, String characterId, String name,
                                            CidLinkCallback cidLinkCallback) {
    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("ghwToken", token);
    hashMap.put("userId", userId);
    hashMap.put("type", 1);
    hashMap.put("serverId", serverId);
    hashMap.put("gameUserId", characterId);
    hashMap.put("nickName", name);
    new HttpTask("/v3/link/recharge_center.do", HttpTask.getRequestParams(hashMap),
            new ShortUrlResultCallback(cidLinkCallback))
            .execute();
  }

}
