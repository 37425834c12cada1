/*
 * Delivers login and payment outcomes to callbacks stored in SdkGlobals. Each public method logs
 * the event, reads the current callback and hands a task to dispatchToCallback, which posts it
 * through MainThreadRunner only when a callback is registered. Login success, pay success, pay
 * failure and pay cancel clear the stored callback inside the posted task, after it has run. Login
 * failure leaves the login callback in place, so a later login result still reaches it.
 */
package com.calnefen;

import com.calnefen.bean.UWLoginResult;
import com.calnefen.bean.UWPayResult;
import com.calnefen.callback.UWCallback;

public abstract class CallbackDispatcher {

    public static synchronized void notifyLoginSuccess(UWLoginResult loginResult) {
        Logger.logDebug("--notifyLoginSuccess.");
        if (loginResult != null) {
            Logger.logDebug("--" + loginResult);
        }
        dispatchToCallback(SdkGlobals.getLoginCallback(), target -> {
            UWCallback callback = (UWCallback) target;
            callback.onSuccess(200, "Success", loginResult);
            SdkGlobals.setLoginCallback(null);
        });
    }

    /**
     * With no callback registered, nothing is posted and the event is dropped.
     */
    private static void dispatchToCallback(Object callback, Consumer task) {
        if (callback != null) {
            MainThreadRunner.post(() -> {
                if (callback != null) {
                    task.accept(callback);
                }
            });
        }
    }

    public static synchronized void notifyLoginFailed(String error) {
        Logger.logDebug("--notifyLoginFailed.(" + error + ")");
        dispatchToCallback(SdkGlobals.getLoginCallback(), target -> {
            UWCallback callback = (UWCallback) target;
            // Always reports code 400 with null data, and unlike the other paths it does not clear
            // the login callback.
            callback.onError(400,
                    error, null, null);
        });
    }

    public static synchronized void notifyPaySuccess(UWPayResult payResult) {
        Logger.logDebug("--notifyPaySuccess.");
        dispatchToCallback(SdkGlobals.getPayCallback(), target -> {
            UWCallback callback = (UWCallback) target;
            callback.onSuccess(200, "Success", payResult);
            SdkGlobals.setPayCallback(null);
        });
    }

    public static synchronized void notifyPayFailed(int code, String error, UWPayResult payResult) {
        Logger.logDebug("--notifyPayFailed.(" + code + "," + error + ")");
        dispatchToCallback(SdkGlobals.getPayCallback(), target -> {
            UWCallback callback = (UWCallback) target;
            callback.onError(code, error, payResult, null);
            SdkGlobals.setPayCallback(null);
        });
    }

    public static synchronized void notifyPayCancel() {
        Logger.logDebug("--notifyPayCancel.");
        dispatchToCallback(SdkGlobals.getPayCallback(), target -> {
            UWCallback callback = (UWCallback) target;
            callback.onCancel();
            SdkGlobals.setPayCallback(null);
        });
    }

    /**
     * A single-method type for the posted tasks. The target arrives as Object and each task casts
     * it to UWCallback.
     */
    private interface Consumer {
        void accept(Object target);
    }
}
