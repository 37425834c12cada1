/*
 * Turns the payment-center short-link response into a WAShortUrlResult for the caller, and decides
 * what happens when that request fails. The constructor fields are kept so the same request
 * (productId, extInfo, type, callback) can be sent again. Cancel is passed straight on.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.wa.user.WASdkLogin;

import org.json.JSONObject;

/**
 * 请求短链回调
 */
public final class PaymentCenterUrlCallback implements WACallback {

  public final RechargeCenter rechargeCenter;
  public final String userId;
  public final WACallback callback;
  public final String productId;
  public final String extInfo;
  public final int type;

  public PaymentCenterUrlCallback(RechargeCenter rechargeCenter, String userId, WACallback callback, String productId, String extInfo, int type) {
    this.rechargeCenter = rechargeCenter;
    this.userId = userId;
    this.callback = callback;
    this.productId = productId;
    this.extInfo = extInfo;
    this.type = type;
  }

  @Override
  public final void onCancel() {
    if (callback != null) {
      callback.onCancel();
    }
  }

  @Override
  public final void onError(int code, String message, Object attachment, Throwable throwable) {
    // attachment must be a WAResult, because handleError reads its code.
    handleError( code, message, (WAResult) attachment);
  }

  @Override
  public final void onSuccess(int code, String message, Object data) {
    JSONObject jsonObject = (JSONObject) ((WAResult) data).getData();
    // Missing keys become empty strings. The randomCode value is stored as the character id.
    String shortUrl = jsonObject.optString("shortUrl", "");
    String characterId = jsonObject.optString("randomCode", "");
    String userCenterInfo = jsonObject.optString("userCenterInfo", "");

    WAShortUrlResult result = new WAShortUrlResult();
    result.setCode(code);
    result.setMessage(message);
    result.setUid(userId);
    result.setInfo(userCenterInfo);
    result.setShortUrl(shortUrl);
    result.setCharacterId(characterId);
    if (callback != null) {
      callback.onSuccess(code, message, result);
    }
  }

  public final void handleError(int code, String message, WAResult waResult) {
    LoginManagerBase loginApp = WASdkLogin.getInstance();
    int oldResultCode = waResult.getCode();
    // refreshToken gets the code of the failed WAResult and a lambda that repeats the same
    // request. Only when it returns false does this method retry or fail by itself.
    if (!loginApp.refreshToken(oldResultCode, callback, () -> rechargeCenter.requestPaymentCenterUrl(productId, extInfo, type, callback))) {
      // attemptCount is read from rechargeCenter and is not changed here. Values 0, 1 and 2 send
      // the request again, while 3 or more report the original code and message.
      if (rechargeCenter.attemptCount < 3) {
        rechargeCenter.requestPaymentCenterUrl(productId, extInfo, type, callback);
      } else if (callback != null) {
        callback.onError(code, message, null, null);
      }
    }
  }
}
