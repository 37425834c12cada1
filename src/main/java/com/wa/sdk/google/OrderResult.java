/*
 * Holds one WA order as plain fields with getters and setters, on top of the code and message that
 * WAResult carries. The two amounts are boxed Longs that start at 0L and are assigned only through
 * setters taking a primitive long. They are therefore never null, and the unboxing in
 * getDefaultAmountMicros cannot meet a null.
 */
package com.wa.sdk.google;

import com.wa.sdk.common.model.WAResult;

/**
 * The WA order behind a Google purchase, as OrderBuilder builds it. Code 200 carries the order;
 * 4074 means the purchase names no order (a redeemed code).
 */
public class OrderResult extends WAResult {

    // WA订单号
    private String orderId;

    // WA商品ID
    private String productId;

    private String productName;

    /**
     * Game server id and game user id of the role the order was made for.
     */
    private String serverId;

    private String gameUserId;

    // 订单默认价格,单位为microunit
    private Long defaultAmountMicro = 0L;

    /**
     * Currency code of defaultAmountMicro.
     */
    private String defaultCurrency;

    // 虚拟货币数量
    private Long virtualCoinAmount = 0L;

    /**
     * Id of the virtual currency that virtualCoinAmount counts.
     */
    private String virtualCurrency;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    /**
     * Boxed form of the amount in micros: a price of 4.99 reads 4990000.
     */
    public Long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    /**
     * The same amount as getDefaultAmountMicro, unboxed.
     */
    public long getDefaultAmountMicros() {
        return defaultAmountMicro;
    }

    /**
     * Takes a primitive, so the field is autoboxed and can never be set to null.
     */
    public void setDefaultAmountMicro(long defaultAmountMicro) {
        this.defaultAmountMicro = defaultAmountMicro;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public Long getVirtualCoinAmount() {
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

    /**
     * Prints every field of this class, then WAResult's own toString, so the code and message
     * appear after the order fields.
     */
    @Override
    public String toString() {
        return "OrderResult{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", gameUserId='" + gameUserId + '\'' +
                ", defaultAmountMicro=" + defaultAmountMicro +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                "} " + super.toString();
    }
}
