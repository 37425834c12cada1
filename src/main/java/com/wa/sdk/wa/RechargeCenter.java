/*
 * Opens a payment center in one of two ways, chosen by an online client parameter. Method 1
 * requests a recharge-center URL and hands it to PayUrlCallback with a loading dialog. Otherwise,
 * a full-screen dialog shows the fetched short URL with a copy button. startUserCenterPayment uses
 * the same request with type 1. Every request passes through requestPaymentCenterUrl, which counts
 * calls in attemptCount and posts session and character data to /v3/link/recharge_center.do.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.LinkedHashMap;

/**
 * 支付中心
 */
public final class RechargeCenter {

  /**
   * Every requestPaymentCenterUrl call increments this, and the method-1 path sets it to 3 first.
   * So after startRechargeCenter on that path it reads 4. PayUrlCallback and
   * PaymentCenterUrlCallback are given this instance.
   */
  public int attemptCount = 0;

  /**
   * The caller's callback gets success 200 as soon as the flow starts, before any URL is fetched
   * or anything is paid. The delayed payment report is scheduled on both paths.
   */
  public final void startRechargeCenter(Activity activity, WASdkPayChannel payChannel, String extInfo, WACallback callback) {
    if (WASdkOnlineParameter.getInstance().getClientParameter().getRechargeCenterPayMethod() == 1) {
      LoadingDialog alertDialog = LoadingDialog.showLoadingDialog(activity, "");
      attemptCount = 3;
      requestPaymentCenterUrl(payChannel.getWaProductId(), extInfo, 2, new PayUrlCallback(this, alertDialog, activity));
    } else {
      showPaymentCenterDialog(activity, payChannel, extInfo);
    }

    PaymentReportManager.getInstance().scheduleDelayedReport();

    if (callback != null) {
      callback.onSuccess(200, "success", new WAPurchaseResult(200, "success"));
    }
  }

  public final void showPaymentCenterDialog(Activity activity, WASdkPayChannel payChannel, String extInfo) {
    Dialog dialog = new Dialog(activity, R.style.WAActivityTheme);
    View view = View.inflate(activity, R.layout.wa_sdk_layout_payment_center_dialog, null);
    TextView tvPaymentCenterUrl = view.findViewById(R.id.tv_payment_center_url);
    Button btnCopyUrl = view.findViewById(R.id.btn_copy_payment_center_url);
    ImageButton ibtnClose = view.findViewById(R.id.ibtn_payment_center_close);
    // The copy button starts disabled and grey; ShortUrlCallback is given this button and the URL
    // text view along with the result.
    btnCopyUrl.setEnabled(false);
    btnCopyUrl.setBackgroundResource(R.color.wa_sdk_user_manager_btn_disable_color);
    btnCopyUrl.setOnClickListener(v -> copyPaymentUrl(activity, tvPaymentCenterUrl, v));
    ibtnClose.setOnClickListener(v -> dialog.dismiss());

    dialog.setContentView(view);
    Window window = dialog.getWindow();
    // The full-screen size is applied only when the dialog has a window.
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }
    dialog.show();

    // The request is sent after show, so the dialog is already on screen while the URL loads.
    requestPaymentCenterUrl(payChannel.getWaProductId(), extInfo, 2,
            new ShortUrlCallback(tvPaymentCenterUrl, btnCopyUrl, activity));
  }

  public final void startUserCenterPayment(WACallback callback) {
    // When the user center is switched off (status 0), the callback gets code 4059. When it is on
    // but no one is logged in, it gets -202. A null callback is allowed.
    if (WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatusV2() == 0) {
      WAShortUrlResult result = new WAShortUrlResult(4059, "User Center Close");
      if (callback != null) {
        callback.onError(result.getCode(), result.getMessage(), result, null);
      }
    } else if (WASdkProperties.getInstance().isLogin()) {
      requestPaymentCenterUrl(null, null, 1, callback);
    } else {
      WAShortUrlResult result = new WAShortUrlResult(-202, "Not login yet");
      if (callback != null) {
        callback.onError(result.getCode(), result.getMessage(), result, null);
      }
    }
  }

  /**
   * Type 2 adds productId, extInfo and paymentCenterInApp=1, with null or empty values sent as
   * empty strings. Type 1 sends only the session and character fields.
   */
  public final void requestPaymentCenterUrl(String productId, String extInfo, int type, WACallback callback) {
    ++attemptCount;
    WASdkProperties properties = WASdkProperties.getInstance();
    String token = WASdkLogin.getInstance().getLoginSession().getToken();
    String userId = properties.getUserId();
    String serverId = properties.getServerId();
    String characterId = properties.getGameUserId();
    String name = properties.getGameUserNickname();

    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("ghwToken", token);
    hashMap.put("userId", userId);
    hashMap.put("type", type);
    if (type == 2) {
      hashMap.put("productId", TextUtils.isEmpty(productId) ? "" : productId);
      // extInfo is Base64-encoded before sending; null or empty becomes an empty string and is not
      // encoded.
      hashMap.put("extInfo", TextUtils.isEmpty(extInfo) ? "" : WAUtil.encodeBase64(extInfo));
      hashMap.put("paymentCenterInApp", 1);
    }
    hashMap.put("serverId", serverId);
    hashMap.put("gameUserId", characterId);
    hashMap.put("nickName", name);

    // PaymentCenterUrlCallback is given this instance, the user id, the caller's callback and the
    // original productId, extInfo and type.
    new HttpTask("/v3/link/recharge_center.do", HttpTask.getRequestParams(hashMap),
            new PaymentCenterUrlCallback(this, userId, callback, productId, extInfo, type))
            .execute();
  }

  /**
   * Tracks ghw_initiated_payment with payment type H5_PLATFORM, then copies whatever text the URL
   * view currently shows, even if the URL has not loaded yet.
   */
  public final void copyPaymentUrl(Activity activity, TextView tvPaymentCenterUrl, View v) {
    new WAEvent.Builder()
            .setDefaultEventName("ghw_initiated_payment")
            .addDefaultEventValue("paymentType", "H5_PLATFORM")
            .build()
            .track(WASdkProperties.getInstance().getApplicationContext());
    WAUtil.copyText(activity, tvPaymentCenterUrl.getText().toString());
  }
}
