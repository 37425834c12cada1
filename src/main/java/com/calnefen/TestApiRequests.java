/*
 * Builds and sends test requests to the SDK server: one init call with a signed parameter map, and
 * several /commit.do calls whose JSON body is tagged with an apiSelect code. Each /commit.do
 * sender fills a JSONObject, mostly starting from createBaseJsonParams, publishes it on EventBus,
 * wraps it with buildRequestParams and posts it through HttpPostTask. ApiResponseCallback then
 * checks the CP backend's reply against the fields that code expects. It reports to the UWCallback
 * either success with the returned text or an error that lists every problem found. Every
 * /commit.do sender needs a login result in SdkGlobals, because it is dereferenced directly.
 */
package com.calnefen;

import android.text.TextUtils;

import com.calnefen.bean.UWPayResult;
import com.calnefen.callback.UWCallback;
import com.calnefen.common.bean.UWAdMobAdsInfo;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试API请求工具类 - 负责构建和发送测试API请求
 */
public abstract class TestApiRequests {

    /**
     * 初始化USDK
     */
    public static void initUsdk(ResponseHandler requestListener) {
        String sdkVer = SdkGlobals.getSdkVersion();
        AppPreferences commAppSp = AppPreferences.getInstance();
        // The stored client id wins, and SdkGlobals.getClientId() is used only when none is
        // stored.
        String oaid = commAppSp.getString("usdk_login_client_id", SdkGlobals.getClientId());
        String sdkAppId = SdkGlobals.getAppId();
        String sdkAppKey = SdkGlobals.getAppKey();
        int bindType = 1;
        // LinkedHashMap keeps insertion order, so iteration follows the order the keys are put,
        // with osign added last.
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("appId", sdkAppId);
        params.put("clientId", oaid);
        params.put("os", "android");
        params.put("sdkVer", sdkVer);
        params.put("bindType", bindType);
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("platform", "GUEST_USDK");
        
        // The signature string uses its own order, not the map's, and includes the app key, which
        // is never put into the map. Changing the order or any single value gives a different MD5,
        // which is lower-cased before use.
        StringBuilder sb = new StringBuilder()
                .append(sdkAppId)
                .append(sdkAppKey)
                .append(bindType)
                .append(sdkVer)
                .append("android")
                .append(oaid)
                .append("android")
                .append("android")
                .append("GUEST_USDK");
        String osign = CryptoUtil.md5(sb.toString()).toLowerCase();
        params.put("osign", osign);
        
        // The same map instance is handed to the event bus and to the request.
        EventBus.getInstance().dispatch("EVENT_API_LOGIN", params);
        new HttpPostTask("/v1/init_usdk.do", params, requestListener).execute();
    }

    /**
     * 测试支付 - 模拟支付通知
     */
    public static void testPay(String sdkProductId, String extInfo, final UWCallback requestListener) {
        AppPreferences commAppSp = AppPreferences.getInstance();
        // A fresh UUID for each call gives each test order its own id.
        String orderId = CommonUtils.generateUuid();
        // Uses the stored amount and currency, falling back to 1.99 USD when none is stored; the
        // game-side amount and currency are always 100 Diamond.
        String amount = commAppSp.getString("usdk_last_pay_amount", "1.99");
        String currency = commAppSp.getString("usdk_last_pay_currency", "USD");
        
        // apiSelect 1 marks a payment notification, and orderStatus is always sent as 1.
        JSONObject params = createBaseJsonParams("1");
        putJsonSafely(params, "orderId", orderId);
        putJsonSafely(params, "defaultAmount", amount);
        putJsonSafely(params, "defaultCurrency", currency);
        putJsonSafely(params, "gameAmount", "100");
        putJsonSafely(params, "gameCurrency", "Diamond");
        putJsonSafely(params, "productId", sdkProductId);
        putJsonSafely(params, "payChannel", "TEST");
        putJsonSafely(params, "extInfo", extInfo);
        putJsonSafely(params, "orderStatus", "1");

        // On success or on a CP error, the listener receives this object instead of the response
        // JSON; it describes the same order as the request body.
        UWPayResult payResult = new UWPayResult();
        payResult.setPlatform("TEST");
        payResult.setSdkProductId(sdkProductId);
        payResult.setOrderId(orderId);
        payResult.setExtInfo(extInfo);
        payResult.setCurrency(currency);
        payResult.setPrice(CommonUtils.toAmountMicros(amount));

        EventBus.getInstance().dispatch("EVENT_API_TEST_PAY_NOTIFY", params);
        new HttpPostTask("/commit.do", buildRequestParams(params), 
                new ApiResponseCallback("1", requestListener, payResult)).execute();
    }

    /**
     * WINGA支付测试
     */
    public static void testWingaPay(String sdkProductId, String extInfo, final UWCallback requestListener) {
        AppPreferences commAppSp = AppPreferences.getInstance();
        String orderId = CommonUtils.generateUuid();
        String amount = commAppSp.getString("usdk_last_pay_amount", "1.99");
        String currency = commAppSp.getString("usdk_last_pay_currency", "USD");
        
        JSONObject params = createBaseJsonParams("1");
        putJsonSafely(params, "orderId", orderId);
        putJsonSafely(params, "defaultAmount", amount);
        putJsonSafely(params, "defaultCurrency", currency);
        putJsonSafely(params, "gameAmount", "100");
        putJsonSafely(params, "gameCurrency", "Diamond");
        putJsonSafely(params, "productId", sdkProductId);
        putJsonSafely(params, "payChannel", "WINGA");
        putJsonSafely(params, "extInfo", extInfo);
        putJsonSafely(params, "orderStatus", "1");
        
        EventBus.getInstance().dispatch("EVENT_API_TEST_PAY_NOTIFY", params);
        // Unlike testPay, no preset result is given, so the listener gets the response JSON. In
        // the request body only payChannel differs.
        new HttpPostTask("/commit.do", buildRequestParams(params), 
                new ApiResponseCallback("1", requestListener)).execute();
    }

    /**
     * 查询服务器角色测试
     */
    public static void queryServerRole(final UWCallback requestListener) {
        // Built by hand rather than with createBaseJsonParams, so no role info is needed and
        // serverId and gameUserId are not sent; apiSelect 4 makes the callback check serverList.
        JSONObject params = new JSONObject();
        try {
            params.put("apiSelect", "4");
            params.put("sdkAppId", SdkGlobals.getAppId());
            params.put("clientId", SdkGlobals.getClientId());
            params.put("appId", SdkGlobals.getAppId());
            params.put("userId", SdkGlobals.getLoginResult().getUserId());
        } catch (JSONException e) {
            Logger.logError("testQueryServerRole params error: " + e.getMessage());
        }
        
        EventBus.getInstance().dispatch("API_TEST_QUERY_SERVER_ROLE", params);
        new HttpPostTask("/commit.do", buildRequestParams(params), 
                new ApiResponseCallback("4", requestListener)).execute();
    }

    /**
     * 礼包推送测试
     */
    public static void testGiftNotify(String specificGiftId, final UWCallback requestListener) {
        String transactionId = CommonUtils.generateUuid();
        
        // For apiSelect 5 the callback checks only code and msg in the reply.
        JSONObject params = createBaseJsonParams("5");
        putJsonSafely(params, "giftId", specificGiftId);
        putJsonSafely(params, "transactionId", transactionId);
        
        EventBus.getInstance().dispatch("EVENT_API_TEST_GIFT_NOTIFY", params);
        new HttpPostTask("/commit.do", buildRequestParams(params), 
                new ApiResponseCallback("5", requestListener)).execute();
    }

    /**
     * AdMob广告通知测试
     */
    public static void testAdMobNotify(UWAdMobAdsInfo adsInfo, final UWCallback requestListener) {
        // With no ads info the call ends here and the listener is never invoked.
        if (adsInfo == null) {
            Logger.logError("testAdMobNotify: adsInfo is null");
            return;
        }
        
        // apiSelect 6 shares the deliverStatus check with the payment calls.
        JSONObject params = createBaseJsonParams("6");
        putJsonSafely(params, "transactionId", CommonUtils.generateUuid());
        putJsonSafely(params, "adName", adsInfo.getAdName());
        putJsonSafely(params, "rewardItem", adsInfo.getRewardItem());
        putJsonSafely(params, "rewardAmount", adsInfo.getRewardAmount());
        putJsonSafely(params, "extInfo", adsInfo.getExtInfo());
        
        EventBus.getInstance().dispatch("EVENT_API_TEST_ADMOB_NOTIFY", params);
        new HttpPostTask("/commit.do", buildRequestParams(params), 
                new ApiResponseCallback("6", requestListener)).execute();
    }

    /**
     * 查询可购买礼包
     */
    public static void queryPurchasableGifts(final UWCallback requestListener) {
        // Sends only the base fields under apiSelect 7, so the reply is checked just for code and
        // msg.
        JSONObject params = createBaseJsonParams("7");
        EventBus.getInstance().dispatch("API_TEST_QUERY_PURCHASABLE_GIFTS", params);
        new HttpPostTask("/commit.do", buildRequestParams(params), 
                new ApiResponseCallback("7", requestListener)).execute();
    }

    /**
     * 创建礼包订单
     */
    public static void createGiftOrder(String waProductId, String gameProductId, final UWCallback requestListener) {
        JSONObject params = createBaseJsonParams("8");
        putJsonSafely(params, "waProductId", waProductId);
        putJsonSafely(params, "gameProductId", gameProductId);
        
        EventBus.getInstance().dispatch("API_TEST_CREATE_GIFT_ORDER", params);
        new HttpPostTask("/commit.do", buildRequestParams(params), 
                new ApiResponseCallback("8", requestListener)).execute();
    }

    // ==================== 私有辅助方法 ====================
    
    /**
     * 创建基础JSON参数
     */
    private static JSONObject createBaseJsonParams(String apiSelect) {
        // A JSONException stops the sequence and leaves only the keys put before it; the object is
        // returned either way. getLoginResult() and getRoleInfo() must be non-null here, because
        // both are dereferenced.
        JSONObject params = new JSONObject();
        try {
            params.put("apiSelect", apiSelect);
            params.put("sdkAppId", SdkGlobals.getAppId());
            params.put("clientId", SdkGlobals.getClientId());
            params.put("appId", SdkGlobals.getAppId());
            params.put("userId", SdkGlobals.getLoginResult().getUserId());
            params.put("serverId", SdkGlobals.getRoleInfo().getServerId());
            params.put("gameUserId", SdkGlobals.getRoleInfo().getGameUserId());
        } catch (JSONException e) {
            Logger.logError("createBaseJsonParams error: " + e.getMessage());
        }
        return params;
    }
    
    /**
     * 安全地添加JSON字段
     */
    private static void putJsonSafely(JSONObject json, String key, Object value) {
        // A failure is logged and that key simply stays out of the body, so one bad value never
        // stops the remaining puts.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.logError("putJsonSafely error for key '" + key + "': " + e.getMessage());
        }
    }
    
    /**
     * 构建请求参数
     */
    private static HashMap buildRequestParams(JSONObject params) {
        // The whole JSON object travels under the single key param_request_json.
        HashMap<String, Object> map = new HashMap<>();
        map.put("param_request_json", params);
        return map;
    }
    
    /**
     * API响应回调处理器
     */
    private static class ApiResponseCallback extends ResponseHandler {
        private final UWCallback requestListener;
        private final String apiSelect;
        private final Object result;
        
        public ApiResponseCallback(String apiSelect, UWCallback callback) {
            this(apiSelect, callback, null);
        }
        
        public ApiResponseCallback(String apiSelect, UWCallback callback, Object result) {
            this.requestListener = callback;
            this.apiSelect = apiSelect;
            this.result = result;
        }
        
        @Override
        public void onSuccess(int httpStatusCode, String requestExtInfo, JSONObject responseJson) {
            // 解析CP返回内容
            String[] parseResult = parseResponse(responseJson, apiSelect);
            
            // An empty first element means no check failed, and the listener then gets only the
            // returned text as its message. Otherwise the message lists every problem found.
            if (TextUtils.isEmpty(parseResult[0])) {
                requestListener.onSuccess(httpStatusCode, 
                        buildMessage(parseResult, true), 
                        result != null ? result : responseJson);
            } else {
                requestListener.onError(httpStatusCode, 
                        buildMessage(parseResult, false), 
                        result != null ? result : responseJson, 
                        null);
            }
        }
        
        @Override
        public void onError(int httpStatusCode, String requestExtInfo, Throwable e) {
            super.onError(httpStatusCode, requestExtInfo, e);
            // Transport errors pass the request's ext info through as the message, with an empty
            // JSONObject when there is no preset result.
            requestListener.onError(httpStatusCode, requestExtInfo, 
                    result != null ? result : new JSONObject(), e);
        }
        
        @Override
        public void onCancel() {
            // The base methods do nothing, so forwarding to the listener is the only effect.
            super.onCancel();
            requestListener.onCancel();
        }
        
        /**
         * 解析CP后端的返回结果
         */
        private String[] parseResponse(JSONObject responseJson, String apiSelect) {
            StringBuilder sb = new StringBuilder();
            // The reply is expected under data; optString gives an empty string when it is
            // missing, which ends parsing at once. Element 0 of the returned pair holds the
            // problems and element 1 the returned text.
            String cointent = responseJson.optString("data");
            
            if (TextUtils.isEmpty(cointent)) {
                return new String[]{"返回内容为空；", "CP接口返回内容:\n" + cointent};
            }
            
            JSONObject responseJsonObj;
            try {
                responseJsonObj = new JSONObject(cointent);
            } catch (JSONException e) {
                return new String[]{"返回内容JSON解析异常；", "CP接口返回内容:\n" + cointent};
            }
            
            // 校验code字段
            Object codeObj;
            try {
                boolean hasCode = responseJsonObj.has("code");
                if (!hasCode) {
                    sb.append("缺少 {code} 字段；");
                } else {
                    codeObj = responseJsonObj.get("code");
                    // Only a whole-number JSON value parsed as Integer passes: 200 passes, while
                    // "200" as a string or 200.5 is reported as the wrong type.
                    if (!(codeObj instanceof Integer)) {
                        sb.append("{code} 字段类型错误，应该是 int；");
                    }
                }
            } catch (JSONException e) {
                sb.append("缺少 {code} 字段；");
            }
            
            // 校验msg字段
            Object msgObj;
            try {
                boolean hasMsg = responseJsonObj.has("msg");
                if (!hasMsg) {
                    sb.append("缺少 {msg} 字段；");
                } else {
                    msgObj = responseJsonObj.get("msg");
                    if (!(msgObj instanceof String)) {
                        sb.append("{msg} 字段类型错误，应该是 String；");
                    }
                }
            } catch (JSONException e) {
                sb.append("缺少 {msg} 字段；");
            }
            
            // 校验deliverStatus字段（apiSelect为1或6时需要）
            Object deliverStatusObj;
            try {
                // deliverStatus is checked only for apiSelect 1 (payments) and 6 (ad rewards);
                // every other code skips it.
                if ("1".equals(apiSelect) || "6".equals(apiSelect)) {
                    boolean hasDeliverStatus = responseJsonObj.has("deliverStatus");
                    if (!hasDeliverStatus) {
                        sb.append("缺少 {deliverStatus} 字段；");
                    } else {
                        deliverStatusObj = responseJsonObj.get("deliverStatus");
                        if (!(deliverStatusObj instanceof Integer)) {
                            sb.append("{deliverStatus} 字段类型错误，应该是 int；");
                        }
                    }
                }
            } catch (JSONException e) {
                sb.append("缺少 {deliverStatus} 字段；");
            }
            
            // 校验serverList字段（apiSelect为4时需要）
            try {
                // Only apiSelect 4 checks serverList. A JSONException from inside the check is
                // swallowed, and any messages already appended are kept.
                if ("4".equals(apiSelect)) {
                    checkServerList(responseJsonObj, sb);
                }
            } catch (JSONException ignore) {
            }
            
            return new String[]{sb.toString(), "CP接口返回内容:\n" + cointent};
        }
        
        /**
         * 校验 serverList 字段，检查roleList必须存在且为数组类型
         */
        private void checkServerList(JSONObject responseJsonObj, StringBuilder sb) throws JSONException {
            // A bad server object stops the scan at that object. An empty roleList only adds a
            // note and the loop goes on, so two servers with empty role lists add the note twice.
            boolean hasServerList = responseJsonObj.has("serverList");
            if (!hasServerList) {
                sb.append("缺少 {serverList} 字段；");
            } else {
                Object serverListObj = responseJsonObj.get("serverList");
                if (!(serverListObj instanceof JSONArray)) {
                    sb.append("{serverList} 字段类型错误，应该是 array；");
                } else {
                    JSONArray serverArray = responseJsonObj.optJSONArray("serverList");
                    if (serverArray == null || serverArray.length() == 0) {
                        sb.append("{serverList} 返回为空；");
                    } else {
                        for (int i = 0; i < serverArray.length(); i++) {
                            JSONObject serverObj = serverArray.optJSONObject(i);
                            if (serverObj == null) {
                                sb.append("{serverList} 包含非法对象；");
                                break;
                            }
                            
                            boolean hasRoleList = serverObj.has("roleList");
                            if (!hasRoleList) {
                                sb.append("{serverList} 数组对象缺少 {roleList} 字段；");
                                break;
                            }
                            
                            Object roleListObj = serverObj.get("roleList");
                            if (!(roleListObj instanceof JSONArray)) {
                                sb.append("{serverList} 数组对象 {roleList} 字段类型错误，应该是 array；");
                                break;
                            }
                            
                            JSONArray roleArray = serverObj.optJSONArray("roleList");
                            if (roleArray == null || roleArray.length() == 0) {
                                sb.append("{roleList} 返回为空；");
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * 构建返回消息
         */
        private String buildMessage(String[] parseResult, boolean isSuccess) {
            // For example, a failed msg check yields the error prefix, the missing-msg note, a
            // line break, then the CP接口返回内容 header and the returned text.
            if (isSuccess) {
                return parseResult[1];
            } else {
                return "CP接口接入异常：" + parseResult[0] + "\n" + parseResult[1];
            }
        }
    }
}
