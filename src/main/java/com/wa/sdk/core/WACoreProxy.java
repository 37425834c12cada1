package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wa.sdk.cmp.WAICmp;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAActivityLifecycleUtil;
import com.wa.sdk.pay.WAPayProxy;

/**
 *   core 接入.
 */
@SuppressWarnings("unused")
public final class WACoreProxy {

    /**
     * Counts failed parameter loads since the last initialize call. It is reset there, so each
     * initialize gets a fresh retry budget.
     */
    private static int mRetryInitTimes;

    /**
     * Lifecycle, network and properties are set up before the core component is looked up. They
     * still run when the lookup fails. The callback gets onSuccess, onCancel or onError, or
     * nothing if it is null.
     */
    public static void initialize(final Activity activity, final WACallback<Void> callback) {
        mRetryInitTimes = 0;
        final Context context = activity.getApplicationContext();
        WAActivityLifecycleUtil.getInstance().init(activity);
        WANetworkManager.getInstance().initialized(context);
        WASdkProperties.getInstance().initialize(context);

        final WAICore waCore = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");

        // Without the "WINGA" core component nothing else can start, so initialize reports -102
        // and stops.
        if (waCore == null) {
            if (callback != null) {
                callback.onError(-102, "initialize sdk fail, you need integrate WA Sdk first.", null, null);
            }
            return;
        }

        // The same callback object is reused for every retry, so this success path runs only once
        // per initialize.
        waCore.loadParameterAsync(context, new WACallback<Void>() {
            @Override
            public void onSuccess(int code, String message, Void obj) {
                // Order matters. The flag is set first, then every CORE component, then CMP, the
                // install campaign report and pay. The caller's callback comes last, after all of
                // them.
                WASdkProperties.getInstance().setFirstEnterGame(true);
                coreInitialize(activity);
                cmpInitialize(activity);
                reportInstallCampaign(context);
                // The flag is cleared right before the call, so a value left from an earlier
                // initialize does not carry over into this one.
                WAPayProxy.isInitialized = false;
                WAPayProxy.initialize(activity, null);

                if (callback != null) {
                    callback.onSuccess(200, "Success", null);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, Void obj, Throwable throwable) {
                // This allows one first load plus five retries, six loads in all. Only the sixth
                // failure reaches the caller, after about 5 seconds of delays.
                ++mRetryInitTimes;
                if (mRetryInitTimes > 5) {
                    LogUtil.e("WASDK_BASE_5.10.0", "initialize sdk fail, please check network.");

                    if (callback != null) {
                        callback.onError(errorCode, errorMessage, null, null);
                    }
                } else {
                    LogUtil.w("WASDK_BASE_5.10.0", "initialize sdk fail, retry times:" + mRetryInitTimes + ", error:" + errorCode + ", " + errorMessage);
                    // Inside the lambda, "this" is still the anonymous callback, so the retry
                    // reports back here. The retry is posted to the main looper after 1000 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> waCore.loadParameterAsync(context, this), 1000L);
                }
            }
        });
    }

    private static void cmpInitialize(Activity activity) {
        WAICmp waicmp = (WAICmp) WAComponentFactory.createComponent("WINGA", "CMP");
        if (waicmp != null) {
            waicmp.initialize(activity);
        }
    }

    public static void setClientId(String clientId) {
        WASdkProperties.getInstance().setClientId(clientId);
    }

    public static void setUserId(String userId) {
        WASdkProperties.getInstance().setUserId(userId);
    }

    /** The WINGA user component's observers hear of the game's role (its session, the floating page). */
    public static void setGameUserId(String userId) {
        WASdkProperties.getInstance().setGameUserId(userId);
        com.wa.sdk.user.WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user != null && user.getUserObserver() != null) {
            user.getUserObserver().notifyUpdateGameUserId(userId);
        }
    }

    public static void setNickname(String nickname) {
        WASdkProperties.getInstance().setGameUserNickname(nickname);
    }

    public static void setUserFlag(String userFlag) {
        WASdkProperties.getInstance().setUserFlag(userFlag);
    }

    public static String getUserFlag() {
        return WASdkProperties.getInstance().getUserFlag();
    }

    public static void setServerId(String serverId) {
        WASdkProperties.getInstance().setServerId(serverId);
    }

    public static void setLevel(int level) {
        WASdkProperties.getInstance().setLevel(level);
    }

    /**
     * The flag is stored, then pushed to every registered CORE component, not only "WINGA".
     */
    public static void setDebugMode(boolean openDebugMode) {
        if (openDebugMode) {
            LogUtil.e("WASDK_BASE_5.10.0", "调试已经开启 setDebugMode:" + openDebugMode);
        } else {
            Log.d("WASDK_BASE_5.10.0", "调试关闭 setDebugMode:" + openDebugMode);
        }

        WASdkProperties.getInstance().setDebugMode(openDebugMode);

        for (String key : WASdkProperties.getInstance().getComponentsByModule("CORE").keySet()) {
            WAICore waCore = (WAICore) WAComponentFactory.createComponent(key, "CORE");
            if (waCore != null) {
                waCore.setDebugMode(openDebugMode);
            }
        }
    }

    /**
     * Returns an empty string when the core component is missing.
     */
    public static String getClientId(Context context) {
        WAICore waCore = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (waCore != null) {
            return waCore.getClientId(context);
        }
        return "";
    }

    public static String getPrivacyUpdateTime(Context context) {
        WAICore waCore = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (waCore != null) {
            return waCore.getPrivacyUpdateTime(context);
        }
        return "";
    }

    public static String getPrivacyUrl(Context context) {
        WAICore waCore = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (waCore != null) {
            return waCore.getPrivacyUrl(context);
        }
        return "";
    }

    /**
     * When the core component is missing, nothing happens and the callback is never called.
     */
    public static void showPrivacyUI(Context context, WACallback<WAResult> callback) {
        WAICore waCore = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (waCore != null) {
            waCore.showPrivacyUI(context, callback);
        }
    }

    /**
     * When the core component is missing, nothing happens and the callback is never called.
     */
    public static void showOpenUrl(Context context, WACallback<WAResult> callback) {
        WAICore waCore = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (waCore != null) {
            waCore.showOpenUrl(context, callback);
        }
    }

    /**
     * Runs only after parameters have loaded. It starts every component registered under the CORE
     * module.
     */
    private static void coreInitialize(Activity activity) {
        for (String key : WASdkProperties.getInstance().getComponentsByModule("CORE").keySet()) {
            WAICore waMoatCreate = (WAICore) WAComponentFactory.createComponent(key, "CORE");
            if (waMoatCreate != null) {
                waMoatCreate.initialize(activity);
            }
        }
    }

    private static void reportInstallCampaign(Context context) {
        WAICore waCore = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (waCore != null) {
            waCore.reportInstallCampaign(context);
        }
    }

    /**
     * Destroys every registered CORE component, not only "WINGA".
     */
    public static void destroy(Context context) {
        for (String key : WASdkProperties.getInstance().getComponentsByModule("CORE").keySet()) {
            WAICore waMoatCreate = (WAICore) WAComponentFactory.createComponent(key, "CORE");
            if (waMoatCreate != null) {
                waMoatCreate.destroy(context);
            }
        }
    }

    /**
     * A channel with no CORE component counts as a successful exit, so the caller can still finish
     * exiting.
     */
    public static void exitGame(Activity context, String channelCode, WACallback<WAResult> callback) {
        WAICore sdkExit = (WAICore) WAComponentFactory.createComponent(channelCode, "CORE");
        if (sdkExit == null) {
            if (callback != null) {
                callback.onSuccess(200, "exit success", null);
            }
        } else {
            sdkExit.exitGame(context, callback);
        }
    }

    public static void clearClientId(Context context) {
        WASdkProperties.getInstance().clearClientId(context);
    }
}
