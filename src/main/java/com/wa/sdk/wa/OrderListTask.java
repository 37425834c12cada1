/*
 * Fetches the player's order list in the background and feeds it into PaymentReportManager.
 * doInBackground signs the request with an MD5 of app id, app key, client id, SDK version, query
 * type and user id, posts it, and maps each orderIdList entry to a WAPayReportBean. onPostExecute
 * runs on the UI thread: it caches and persists every order, then starts an UpdateOrderTask over
 * all cached order ids. On any result other than 200 it only clears the manager's queryStarted
 * flag.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 获取玩家订单列表 - 异步任务
 */
public final class OrderListTask extends AsyncTask<Integer, Integer, WAPayOrderResult> {

    /**
     * Manager whose order map, report cache and queryStarted flag are updated when the task
     * finishes.
     */
    public final PaymentReportManager orderManager;

    public OrderListTask(PaymentReportManager mgr) {
        this.orderManager = mgr;
    }

    /**
     * 执行数据请求操作
     *
     * @param params  请求传参
     * @return 请求结果
     */
    @Override
    public final WAPayOrderResult doInBackground(Integer... params) {
        WAPayOrderResult payOrderResult = new WAPayOrderResult();
        // A missing query type gives code 400 without sending any request.
        if(params == null || params.length < 1) {
            payOrderResult.setCode(400);
            payOrderResult.setMessage("Parameter error.");
            return payOrderResult;
        }

        // params[0] is the query type; it goes into the signature and is also posted as queryType.
        final int flag = params[0];

        // 生成签名
        StringBuilder sb = new StringBuilder();
        // The order of this concatenation defines the signature input; the app key is hashed but
        // is not among the posted parameters.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkVersion.SDK_VER)
                .append(flag)
                .append(WASdkProperties.getInstance().getUserId());
        String str = sb.toString();
        String osign;
        try {
            osign = WAUtil.getMD5Hex(str);
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("non-native pay: order list request sign error:"), Constants.TAG);
            // Returned with no code or message set here, so onPostExecute sees a non-200 code
            // unless the default happens to be 200.
            return payOrderResult;
        }

        // 组装参数
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("appId",WASdkProperties.getInstance().getSdkAppId());
        paramMap.put("clientId", WASdkProperties.getInstance().getClientId());
        paramMap.put("sdkVer", WASdkVersion.SDK_VER);
        paramMap.put("userId", WASdkProperties.getInstance().getUserId());
        paramMap.put("queryType", flag);
        paramMap.put("osign", osign);

        try {
            // 请求服务器
            HttpResult<String> result = HttpRequest.httpPostRequest(Constants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/order_list.do", paramMap);
            String responseData = result.getResponseData();
            LogUtil.d(Constants.TAG, "non-native pay: order list ，response data：" + responseData);
            // There are two status levels. The HTTP status must be 200 before the body is parsed.
            // The body's code is then copied into the result and must also be 200 for any orders
            // to be read.
            if(HttpURLConnection.HTTP_OK == result.getResponseCode()){
                // 结果转换及校验
                JSONObject root = new JSONObject(responseData);
                int code = root.optInt("code");
                String message = root.optString("msg");

                payOrderResult.setCode(code);
                payOrderResult.setMessage(message);
                if(HttpURLConnection.HTTP_OK == code){
                    // A missing array or non-object entries are skipped, so a 200 response can
                    // still yield an empty list.
                    JSONArray orderList = root.optJSONArray("orderIdList");
                    if(null != orderList){
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject orderData = orderList.optJSONObject(i);
                            if(null != orderData){
                                WAPayReportBean payReportBean = new WAPayReportBean();

                                payReportBean.setOrderId(orderData.optString("orderId"));
                                // productName has no setter of its own and is kept as an extra.
                                payReportBean.putExtra("productName", orderData.optString("productName"));
                                payReportBean.setDefaultAmountMicros(orderData.optLong("defaultAmountMicros"));
                                payReportBean.setDefaultCurrency(orderData.optString("defaultCurrency"));
                                payReportBean.setPlatform(orderData.optString("channel"));
                                payReportBean.setVirtualCoinAmount(orderData.optLong("gameAmount"));
                                payReportBean.setVirtualCurrency(orderData.optString("gameCurrency"));

                                payOrderResult.orderList.add(payReportBean);
                            }
                        }
                    }
                }

            } else {
                payOrderResult.setCode(400);
                payOrderResult.setMessage("Http request error.");
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(Constants.TAG, "non-native pay: order list ，IOException：" + LogUtil.getStackTrace(e));
            payOrderResult.setCode(400);
            payOrderResult.setMessage("Http request error.");
        }

        return payOrderResult;
    }

    /**
     * 请求结果回调
     *
     * @param result 返回结果
     */
    @Override
    public final void onPostExecute(WAPayOrderResult result) {
        super.onPostExecute(result);
        // Clearing queryStarted on failure lets a later query start; on success the flag is not
        // touched here.
        if(result.getCode() != HttpURLConnection.HTTP_OK){
            orderManager.queryStarted = false;
            return;
        }

        ArrayList<WAPayReportBean> payReportBeans = result.orderList;
        for (WAPayReportBean payReportBean : payReportBeans) {
            orderManager.cacheOrder(payReportBean);
            // Each order is persisted as JSON under its order id, so a repeated id overwrites the
            // earlier entry.
            orderManager.reportCacheHelper.saveString(payReportBean.getOrderId(), payReportBean.toJSON());
        }

        LogUtil.d(Constants.TAG, "non-native pay: request report order list. size-> " + orderManager.orders.keySet().size());

        // The set holds every key in the manager's order map, including orders cached before this
        // query, not only those just fetched.
        Set orderIds = orderManager.orders.keySet();
        new UpdateOrderTask(orderManager, orderIds).execute(new String[0]);
    }

}
