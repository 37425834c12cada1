package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A pay order from the WA server: the order a create-order request made (its id, price and
 * virtual coins, with the product and extInfo it was made for), or, for an order-list request,
 * the player's orders in orderList. toString prints the fields followed by the base result
 * fields.
 */
public final class WAPayOrderResult extends WAResult {
    public final ArrayList<WAPayReportBean> orderList = new ArrayList<>();

    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String extInfo;
    // 订单默认价格,单位为microunit
    private long defaultAmountMicro;
    private String defaultCurrency;
    private long virtualCoinAmount;
    private String virtualCurrency;

    public String getOrderId() {
        return orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    /**
     * Takes the order from the create-order response: orderId, defaultAmountMicros,
     * defaultCurrency, gameAmount and gameCurrency (the virtual coins the order grants). Missing
     * keys read as "" or 0; extInfo is replaced only when the response carries one.
     */
    public void setDataFromJSONObject(JSONObject json) {
        orderId = json.optString("orderId");
        defaultAmountMicro = json.optLong("defaultAmountMicros");
        defaultCurrency = json.optString("defaultCurrency");
        virtualCoinAmount = json.optLong("gameAmount");
        virtualCurrency = json.optString("gameCurrency");
        if (json.has("extInfo")) {
            extInfo = json.optString("extInfo");
        }
    }

    @Override
    public final String toString() {
        return "WAPayOrderResult{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", defaultAmountMicro=" + defaultAmountMicro +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                ", mOrderData=" + orderList +
                "} " + super.toString();
    }
}
