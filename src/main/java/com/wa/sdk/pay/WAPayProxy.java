/*
 * Static facade over every component registered under module "PAY" in WASdkProperties, creating
 * instances through WAComponentFactory on each call. Initialization fans out to all loadable
 * components and passes only the first reported outcome to the caller, tracked through
 * isInitialized and the single pending mInitCallback. The "WINGA" component is the fixed target
 * for UI payment and inventory queries, and it must be available for isPayServiceAvailable to
 * return true. Balance and product queries go to whichever platform key the caller names.
 * Lifecycle calls, entryPayInit and onDestroy, go to every loadable component.
 */
package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAChannelBalance;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;

public final class WAPayProxy {

    /**
     * The product 86400 * 7 * 1000 = 604,800,000 ms, which is seven days; it is computed in int
     * arithmetic and fits below 2,147,483,647 before widening to long.
     */
    public static final long ORDER_EFFECTIVE_TIME = 86400 * 7 * 1000;

    /**
     * Within this class it becomes true only in a component's success callback; an error or cancel
     * leaves it false so a later initialize tries again.
     */
    public static volatile  boolean isInitialized = false;
    /**
     * Holds the caller's callback until the first component reports; each handler clears it, so
     * later component outcomes are dropped, and a second initialize call before any report
     * replaces it.
     */
    private static WACallback<WAResult> mInitCallback;
    /**
     * 查询支付服务是够可用
     */
    public static boolean isPayServiceAvailable(Context context) {
        SortedMap<String, WAComponent> payComponentList = WASdkProperties.getInstance()
                .getComponentsByModule("PAY");
        // True requires "WINGA" to be present and available and at least one other component to be
        // available as well. For example, {WINGA available, X unavailable} gives false, and WINGA
        // alone also gives false because the loop has nothing to check.
        if(payComponentList.isEmpty()){
            return false;
        }

        if(!payComponentList.containsKey("WINGA")) return false;

        WAIPay gaidPay = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if(gaidPay==null) return false;

        if(!gaidPay.isPayServiceAvailable(context)) return false;
        payComponentList.remove("WINGA");

        for(WAComponent component:payComponentList.values()){

            WAIPay p = (WAIPay) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if(p==null) continue;

            if(p.isPayServiceAvailable(context)) return true;

        }

        return  false;
    }

    public static void initialize(Context context, WACallback<WAResult> callback) {
        // A repeat call after success answers 200 "Already initialized" at once and does not
        // re-run the components.
        if (isInitialized) {
            if(callback!=null)
            callback.onSuccess(200, "Already initialized", new WAResult<>());
            LogUtil.d("WASDK_BASE_5.10.0", "WAPayProxy already initialized.");
            return;
        }

        mInitCallback = callback;
        SortedMap<String, WAComponent> componentMap = WASdkProperties
                .getInstance().getComponentsByModule("PAY");

        // With no PAY components configured, the caller gets -102 and the pending callback is
        // cleared.
        if (componentMap.isEmpty()) {
            if(mInitCallback!=null){
                mInitCallback.onError(-102, "Payment api not supported!", null, null);
                mInitCallback = null;
            }
            LogUtil.e("WASDK_BASE_5.10.0", "WAPayProxy initialize failed: Payment api not supported!");
            return;
        }

        Collection<WAComponent> payComponents = componentMap.values();
        boolean anyLoaded = false;
        // Each loadable component gets the same shared callback, so whichever reports first
        // decides the result the caller sees, success or failure.
        for (WAComponent payComponent : payComponents) {

            WAIPay payComponentProxy = (WAIPay) WAComponentFactory.createComponent(
                    payComponent.getPlaf(), payComponent.getModule());
            if (payComponentProxy == null)
                continue;
            anyLoaded = true;

            payComponentProxy.initialize(context, new WACallback<WAResult>() {
                @Override
                public void onSuccess(int code, String errMsg, WAResult data) {
                    isInitialized = true;
                    if (mInitCallback != null) {
                        mInitCallback.onSuccess(code, errMsg, data);
                        mInitCallback = null;
                    }
                }

                @Override
                public void onError(int code, String errMsg, WAResult data, Throwable tr) {
                    if (mInitCallback != null) {
                        mInitCallback.onError(code, errMsg, data, tr);
                        mInitCallback = null;
                    }

                }

                @Override
                public void onCancel() {
                    if (mInitCallback != null) {
                        mInitCallback.onCancel();
                        mInitCallback = null;
                    }
                }
            });
        }
        // The flag is set only by a component's success callback. If no component could be
        // loaded, the caller is told so here.
        if (!anyLoaded && mInitCallback != null) {
            mInitCallback.onError(-102, "Payment api not supported!", null, null);
            mInitCallback = null;
        }
    }


    /**
     * @param callback 查询结果回调
     */
    public static void queryInventory(WACallback<WASkuResult> callback) {
        // Inventory is always asked of the "WINGA" component; when it cannot be created, the error
        // code here is 400, not -102.
        WAIPay walmePay = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (walmePay == null) {
            if(callback != null) {
                callback.onError(400, "Pay api not supported for" + "WINGA" + " platform : load api failed",
                        null, null);

            }
            return;
        }

        walmePay.queryInventory(callback);
    }

    /**
     * 用户购买物品
     * @param callback 购买结果回调
     */
    public static void payUI(
                final Activity activity,
                final String channelPlaf,
                final String jsonorder,
                final WACallback<WAPurchaseResult> callback) {


        // The UI payment always goes through the "WINGA" component; channelPlaf and jsonorder are
        // passed on by position as pay's second and third arguments.
        WAIPay payComponent =  (WAIPay) WAComponentFactory.createComponent(
                "WINGA", "PAY");

            if (payComponent == null) {
                if(callback != null) {
                    callback.onError(-102, "Pay api not supported ui pay : load api failed",
                            null, null);
                }
                return;
            }
            payComponent.pay(activity, channelPlaf, jsonorder, callback);
    }

    /**
     * Runs for every loadable component whether or not initialize has succeeded; components that
     * cannot be created are skipped silently.
     */
    public static void entryPayInit(Activity activity, Intent mIntent) {
        SortedMap<String, WAComponent> componentMap = WASdkProperties
                .getInstance().getComponentsByModule("PAY");
        Collection<WAComponent> payComponents = componentMap.values();
        for (WAComponent payComponent : payComponents) {
            WAIPay payComponentProxy = (WAIPay) WAComponentFactory.createComponent(
                    payComponent.getPlaf(), payComponent.getModule());
            if (payComponentProxy == null)
                continue;
            payComponentProxy.entryPayInit(activity,mIntent);

        }
    }

    /**
     * app可根据业务需求控制查询哪个渠道的余额信息
     * @param channelPlaf 渠道标识
     * @param callback 渠道余额查询结果回调
     */
    public static void queryChannelBalance(String channelPlaf, WACallback<WAChannelBalance> callback) {
        // channelPlaf is used directly as the factory's platform key, so it must match a
        // registered platform name or the caller gets -102.
        WAIPay payModuleProxy = (WAIPay) WAComponentFactory.createComponent(channelPlaf, "PAY");
        if (payModuleProxy == null) {
            if(callback != null) {
                callback.onError(-102, "Pay api not supported by channel " + channelPlaf,
                        null, null);
            }
            return;
        }

        payModuleProxy.queryChannelBalance(callback);
    }

    /**
     * 回调给各个不同的支付渠道
     */
    public static void onDestroy(){
        SortedMap<String, WAComponent> componentMap = WASdkProperties
                .getInstance().getComponentsByModule("PAY");
        Collection<WAComponent> payComponents = componentMap.values();
        // Each component is fetched again through the factory before its onDestroy call, and ones
        // that fail to load are skipped without notice.
        for (WAComponent payComponent : payComponents) {
            WAIPay payComponentProxy = (WAIPay) WAComponentFactory.createComponent(
                    payComponent.getPlaf(), payComponent.getModule());
            if (payComponentProxy == null)
                continue;
            payComponentProxy.onDestroy();

        }

    }

    /**
     * app可根据业务需求控制查询哪个渠道的产品信息
     * @param channelPlaf 渠道标识
     * @param callback 渠道产品列表查询结果回调
     */
    public static void queryChannelProduct(String channelPlaf, WACallback<Map<String, WAChannelProduct>> callback) {
        // A channel that cannot be created is reported with code 404 here, unlike the -102 used
        // for the balance query, so callers that compare codes must handle both.
        WAIPay payModuleProxy = (WAIPay) WAComponentFactory.createComponent(channelPlaf, "PAY");
        if (payModuleProxy == null) {
            if(callback != null) {
                callback.onError(404, "Pay api not supported by channel " + channelPlaf,
                        null, null);

            }
            return;
        }

        payModuleProxy.queryChannelProduct(callback);
    }

}
