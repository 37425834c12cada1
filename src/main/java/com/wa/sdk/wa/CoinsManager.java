/*
 * Keeps the current user's coin balance and fetches it from the server. requestCoinsInfoSilent,
 * run on each lifecycle ON_START, and requestCoinsInfo, which answers a caller, post to the same
 * user-info endpoint, each behind its own lock, in-flight flag and 3-second throttle.
 * updateCoinsInfo writes results into coinsInfo under coinsLock and notifies coinsInfoNotifier
 * only when the amount or enabled state changes; getCoinsInfo hands out copies.
 * handleInsufficientCoins sends a user short of coins to support or a recharge page, and
 * requestRedeemCode fetches a redeem code.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WACoinsInfo;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.LinkedHashMap;

public final class CoinsManager {

    /**
     * Guards coinsInfo; in this class it is read and written only while this lock is held.
     */
    public final Object coinsLock = new Object();
    public final UserCoinsBean coinsInfo = new UserCoinsBean();

    /**
     * Silent refresh state: the flag blocks a second request while one runs, and the start time
     * enforces at least 3000 ms between starts.
     */
    public final Object silentRequestLock = new Object();
    public boolean silentRequesting = false;
    public long lastSilentRequestTime = 0;

    /**
     * Same throttle as the silent path but kept separate, so a background refresh does not block
     * or delay a caller's explicit request, and the reverse.
     */
    public final Object requestLock = new Object();
    public boolean requesting = false;
    public long lastRequestTime = 0;

    public final CoinsInfoObservable coinsInfoNotifier = new CoinsInfoObservable();

    /**
     * Refreshes the balance in the background each time the observed lifecycle reaches ON_START;
     * ON_STOP is left without action.
     */
    public final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            requestCoinsInfoSilent();
        } else if (event == Lifecycle.Event.ON_STOP) {
        }
    };

    public final LogoutResetObserver coinsBridge = new LogoutResetObserver(this);
    public final CoinsConfig coinsConfig = new CoinsConfig();

    /**
     * Coins count as enabled only when isOpenCoins is 1 or 2; any other value stops both fetches
     * and makes updateCoinsInfo store the enabled flag as false.
     */
    public final boolean isCoinsEnabled() {
        return coinsConfig.isOpenCoins == 1 || coinsConfig.isOpenCoins == 2;
    }

    public final void requestCoinsInfoSilent() {
        if (!isCoinsEnabled()) {
            LogUtil.d(Constants.TAG, "requestCoinsInfoSilent failed: function disable");
            return;
        }
        WASdkProperties properties = WASdkProperties.getInstance();
        if (!properties.isLogin()) {
            LogUtil.w(Constants.TAG, "requestCoinsInfoSilent failed: user not login");
            return;
        }
        // Checking and claiming under one lock stops two threads from both passing. For example, a
        // last start at 10000 ms and now 12500 ms gives 2500 < 3000, so the call is skipped. This
        // method only sets silentRequesting and never clears it.
        synchronized (silentRequestLock) {
            final long currentTime = System.currentTimeMillis();
            if (silentRequesting) {
                LogUtil.d(Constants.TAG, "requestCoinsInfoSilent skipped: a request is already in progress");
                return;
            }
            if (currentTime - lastSilentRequestTime < 3000) {
                LogUtil.d(Constants.TAG, "requestCoinsInfoSilent skipped: interval less than 3s");
                return;
            }
            silentRequesting = true;
            lastSilentRequestTime = currentTime;
        }

        final String userId = properties.getUserId();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("gameId", properties.getSdkAppId());
        requestParams.put("ghwToken", WASdkLogin.getInstance().getLoginSession().getToken());
        requestParams.put("userId", userId);
        HttpTask httpTask = new HttpTask("/v1/coins/user/info.do",
                HttpTask.getRequestParams(requestParams),
                new CoinsRefreshCallback(this, userId));
        httpTask.execute();
    }

    public final void requestCoinsInfo(WACallback callback) {
        // Wraps the caller's callback so that every refusal below, and later the server reply,
        // reaches the caller; each refusal arrives as onError with code 400.
        final CoinsInfoCallback coinsCallback = new CoinsInfoCallback(callback);
        if (!isCoinsEnabled()) {
            LogUtil.e(Constants.TAG, "requestCoinsInfo failed: function disable");
            coinsCallback.onError(400, "failed, function disable", null, null);
            return;
        }
        WASdkProperties properties = WASdkProperties.getInstance();
        if (!properties.isLogin()) {
            LogUtil.e(Constants.TAG, "requestCoinsInfo failed: user not login");
            coinsCallback.onError(400, "failed, user not login", null, null);
            return;
        }
        // Unlike the silent path, a skipped request here is reported to the caller instead of only
        // being logged.
        synchronized (requestLock) {
            final long currentTime = System.currentTimeMillis();
            if (requesting) {
                LogUtil.d(Constants.TAG, "requestCoinsInfo skipped: a request is already in progress");
                coinsCallback.onError(400, "failed, a request is already in progress", null, null);
                return;
            }
            if (currentTime - lastRequestTime < 3000) {
                LogUtil.d(Constants.TAG, "requestCoinsInfo skipped: interval less than 3s");
                coinsCallback.onError(400, "failed, too frequency, please try again later", null, null);
                return;
            }
            requesting = true;
            lastRequestTime = currentTime;
        }

        final String userId = properties.getUserId();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("gameId", properties.getSdkAppId());
        requestParams.put("ghwToken", WASdkLogin.getInstance().getLoginSession().getToken());
        requestParams.put("userId", userId);
        HttpTask httpTask = new HttpTask("/v1/coins/user/info.do",
                HttpTask.getRequestParams(requestParams),
                new CoinsBalanceCallback(this, userId, coinsCallback));
        httpTask.execute();
    }

    public final void handleInsufficientCoins(Context context, String productId) {
        PaymentReportManager.getInstance().scheduleDelayedReport();
        int rechargeType = coinsConfig.coinsRechargeType;
        // Recharge type 2 opens the AiHelp support page; the choice event is tracked only when a
        // product id was given.
        if (rechargeType == 2) {
            WACscProxy.openAiHelpV2();
            if (!TextUtils.isEmpty(productId)) {
                WAEvent event = new WAEvent.Builder()
                        .setDefaultEventName("ghw_coins_insufficient_choose")
                        .addDefaultEventValue("type", 2)
                        .build();
                event.track(context);
            }
        } else {
            // Any other type shows a loading dialog with an empty message and then asks for a
            // payment center URL with 3 attempts. The mode is 1 without a product id and 2 with
            // one, and the callback receives the dialog, type, context and product id.
            LoadingDialog dialog = LoadingDialog.showLoadingDialog(
                    context,
                    "",
                    true,
                    false,
                    new LoadingDialogCancelListener());
            final RechargeCenter center = new RechargeCenter();
            center.attemptCount = 3;
            center.requestPaymentCenterUrl(
                    productId,
                    "",
                    TextUtils.isEmpty(productId) ? 1 : 2,
                    new InsufficientCoinsUrlCallback(dialog, rechargeType, context, productId));
        }
    }

    /**
     * Returns a copy made under coinsLock, so callers see a consistent snapshot and cannot change
     * the shared state by editing it.
     */
    public final UserCoinsBean getCoinsInfo() {
        synchronized (coinsLock) {
            UserCoinsBean userCoinsBean = new UserCoinsBean(coinsInfo);
            return userCoinsBean;
        }
    }

    /**
     * Static form that takes the manager as _this. Coins count as enabled only when the feature is
     * on and hasCoinsAccount is 1. Listeners are notified only when the amount or the enabled flag
     * changes; for example, 500 to 500 with enabled still true notifies nothing, even if userId
     * changed. Calling getCoinsInfo inside this block works because Java monitors are reentrant,
     * and the notification also runs while the lock is held.
     */
    public static void updateCoinsInfo(CoinsManager _this, String userId, int isPaidUser, int hasCoinsAccount, long coinsAmount) {
        synchronized (_this.coinsLock) {
            long before = _this.getCoinsInfo().coinsAmount;
            boolean beforeIsEnableCoins = _this.getCoinsInfo().isEnableCoins;

            boolean isEnableCoins = false;
            final boolean isOpenCoins = _this.isCoinsEnabled();
            if (isOpenCoins) {
                isEnableCoins = hasCoinsAccount == 1;
            }
            boolean notifyCoinsInfoChange = false;
            if (_this.coinsInfo.coinsAmount != coinsAmount || _this.coinsInfo.isEnableCoins != isEnableCoins) {
                notifyCoinsInfoChange = true;
            }
            _this.coinsInfo.userId = userId;
            _this.coinsInfo.isPaidUser = isPaidUser;
            _this.coinsInfo.hasCoinsAccount = hasCoinsAccount;
            _this.coinsInfo.coinsAmount = coinsAmount;
            _this.coinsInfo.isEnableCoins = isEnableCoins;

            LogUtil.d(Constants.TAG, "WASdkCoins",
                    "notifyCoinsInfoChange：" + notifyCoinsInfoChange +
                            ", before:" + before + "|" + beforeIsEnableCoins +
                            ", after:" + coinsAmount + "|" + isEnableCoins);

            if (notifyCoinsInfoChange) {
                _this.coinsInfoNotifier.notifyCoinsInfoChanged(new WACoinsInfo(isEnableCoins, coinsAmount));
            }
        }
    }

    /**
     * Requires only a login, with no coins check and no throttle; the reply goes to
     * RedeemCodeCallback along with this manager and the caller's callback.
     */
    public final void requestRedeemCode(PaidUserInfoRequest callback) {
        WASdkProperties properties = WASdkProperties.getInstance();
        if (!properties.isLogin()) {
            LogUtil.e(Constants.TAG, "requestCoinsInfo error: user not login");
            callback.onError(400, "user not login", null, null);
            return;
        }
        final String userId = properties.getUserId();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("gameId", properties.getSdkAppId());
        requestParams.put("ghwToken", WASdkLogin.getInstance().getLoginSession().getToken());
        requestParams.put("userId", userId);
        HttpTask httpTask = new HttpTask("/v1/coins/user/redeem_code/get.do",
                HttpTask.getRequestParams(requestParams),
                new RedeemCodeCallback(this, callback));
        httpTask.execute();
    }
}
