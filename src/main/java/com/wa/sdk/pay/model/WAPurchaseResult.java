/*
 * Carries one purchase's outcome. The constructor passes WAResult's code and message; the order,
 * product, price and coin details are filled in afterwards, one setter at a time. Nothing is
 * checked or derived: each field holds whatever the last setter call stored, and a field that is
 * never set stays null or 0. toString prints every field, with strings in quotes, and then
 * WAResult's own toString.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * The outcome of a purchase that a pay component hands to the pay callback: the WA order and
 * product, the channel's order and product (sku), the prices and the virtual coins granted, and,
 * for Google Play, what the billing client reported (-8888 where it reported nothing).
 */
public class WAPurchaseResult extends WAResult {

    // 支付渠道
    private String platform;

    // WA商品ID
    private String waProductId;

    // WA订单号
    private String orderId;

    // 渠道商品ID
    private String sku;

    // 渠道订单号
    private String platformOrderId;

    // 订单默认价格,单位为microunit
    private long defaultAmountMicro;

    // 默认货币
    private String defaultCurrency;

    // 渠道支付价格,单位为microunit
    private long priceAmountMicros;

    // 渠道支付货币
    private String priceCurrencyCode;

    // 虚拟货币数量
    private long virtualCoinAmount;

    // 虚拟货币ID
    private String virtualCurrency;

    // 游戏透传参数
    private String extInfo;

    /**
     * Java starts this at 0, so until setBillingPurchaseState is called it reads 0 rather than a
     * billing client value; billingResponseCode below behaves the same way.
     */
    private int billingPurchaseState;

    private int billingResponseCode;

    /**
     * Null until it is set; toString then prints null inside the quotes.
     */
    private String billingDebugMessage;

    /**
     * Leaves every field of this class at its Java default for the setters to fill.
     */
    public WAPurchaseResult() {
    }

    /**
     * Only code and message go to WAResult; the purchase fields still start empty.
     */
    public WAPurchaseResult(int code, String message) {
        super(code, message);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getWAProductId() {
        return waProductId;
    }

    public void setWAProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    /**
     * In microunits, a million per currency unit: a default price of 4.99 is stored as 4990000.
     */
    public long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    public void setDefaultAmountMicro(long defaultAmountMicro) {
        this.defaultAmountMicro = defaultAmountMicro;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    /**
     * Also in microunits, but in priceCurrencyCode, a separate field from defaultCurrency, so this
     * and defaultAmountMicro can't be compared without conversion.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * A count of virtual currency units, not microunits.
     */
    public long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    public void setVirtualCurrency(String virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Stored as given; this class never parses or changes it.
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public int getBillingPurchaseState() {
        return billingPurchaseState;
    }

    public void setBillingPurchaseState(int billingPurchaseState) {
        this.billingPurchaseState = billingPurchaseState;
    }

    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    public void setBillingResponseCode(int billingResponseCode) {
        this.billingResponseCode = billingResponseCode;
    }

    public String getBillingDebugMessage() {
        return billingDebugMessage;
    }

    public void setBillingDebugMessage(String billingDebugMessage) {
        this.billingDebugMessage = billingDebugMessage;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null instead of throwing, and the
        // WAResult part follows after the closing brace.
        return "WAPurchaseResult{" +
                "platform='" + platform + '\'' +
                ", waProductId='" + waProductId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", sku='" + sku + '\'' +
                ", platformOrderId='" + platformOrderId + '\'' +
                ", defaultAmountMicro=" + defaultAmountMicro +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", billingPurchaseState=" + billingPurchaseState +
                ", billingResponseCode=" + billingResponseCode +
                ", billingDebugMessage='" + billingDebugMessage + '\'' +
                "} " + super.toString();
    }
}
