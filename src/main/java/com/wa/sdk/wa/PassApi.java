/*
 * Sends three PASS requests through HttpTask: pass info, gift list and gift claim. Each reads the
 * game id, session token and user id from shared SDK state at call time. The gift calls add server
 * id and game user id, and the claim adds the gift id. Each result goes to its own wrapper:
 * PassPlatformCallback, PassGiftListCallback or PassGiftClaimCallback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAPassPlatformInfo;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.LinkedHashMap;

public final class PassApi {

  public static void getPassInfo(WACallback callback) {
    WASdkProperties waSdkProperties = WASdkProperties.getInstance();
    // Only this request checks login. When logged out, a non-null callback gets error 400 with a
    // new WAPassPlatformInfo, and no request is sent.
    if (!waSdkProperties.isLogin()) {
      {
        if (callback != null) {
          callback.onError(400, "user not login",
                  new WAPassPlatformInfo(), null);
        }
        LogUtil.e(Constants.TAG, "user not login");
        return;
      }
    }

    // LinkedHashMap iterates in insertion order, so the parameters reach getRequestParams in the
    // order they were put.
    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("gameId", waSdkProperties.getSdkAppId());
    hashMap.put("ghwToken", WASdkLogin.getInstance().getLoginSession().getToken());
    hashMap.put("userId", waSdkProperties.getUserId());

    new HttpTask("/v1/game/user/pass_info.do",
            HttpTask.getRequestParams(hashMap),
            new PassPlatformCallback(callback)).execute();
  }

  /**
   * 请求PASS礼包列表
   */
  public static void getPassGiftList(PassUiCallback netCallback) {
    // There is no login check here, so whatever the session and properties hold at call time is
    // sent.
    WASdkProperties waSdkProperties = WASdkProperties.getInstance();
    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("gameId", waSdkProperties.getSdkAppId());
    hashMap.put("ghwToken", WASdkLogin.getInstance().getLoginSession().getToken());
    hashMap.put("userId", waSdkProperties.getUserId());
    hashMap.put("serverId", waSdkProperties.getServerId());
    hashMap.put("gameUserId", waSdkProperties.getGameUserId());

    new HttpTask("/v1/game/user/pass_gift/list.do",
            HttpTask.getRequestParams(hashMap),
            new PassGiftListCallback(netCallback)).execute();
  }

  /**
   * 请求领取PASS奖励
   */
  public static void claimPassGift(String giftId, ClaimCallback netCallback) {
    WASdkProperties waSdkProperties = WASdkProperties.getInstance();
    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("gameId", waSdkProperties.getSdkAppId());
    hashMap.put("ghwToken", WASdkLogin.getInstance().getLoginSession().getToken());
    hashMap.put("userId", waSdkProperties.getUserId());
    hashMap.put("serverId", waSdkProperties.getServerId());
    hashMap.put("gameUserId", waSdkProperties.getGameUserId());
    // giftId is not checked before it is sent.
    hashMap.put("giftId", giftId);

    new HttpTask("/v1/game/user/pass_gift/claim.do",
            HttpTask.getRequestParams(hashMap),
            new PassGiftClaimCallback(netCallback)).execute();
  }

}
