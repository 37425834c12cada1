/*
 * Carries the outcome of a payment: the payment channel, SDK product id, pass-through extra info,
 * order id, currency and price. Each is set and read through plain accessors with no validation or
 * derivation.
 */
package com.calnefen.bean;

public class UWPayResult {
    private String platform;//pay渠道
    /**
     * The string fields have no initializer, so each getter returns null until its setter is
     * called.
     */
    private String sdkProductId;
    private String extInfo;
    private String orderId;
    private String currency;
    /**
     * Price is held as a long, so any fractional amount must already be scaled to a whole number
     * by whoever sets it.
     */
    private long price;
    public String getCurrency() {
        return currency;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatform() {
        return platform;
    }

    public long getPrice() {
        return price;
    }

    public String getSdkProductId() {
        return sdkProductId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setSdkProductId(String sdkProductId) {
        this.sdkProductId = sdkProductId;
    }

    /**
     * Each string is wrapped in single quotes, so an unset field prints as 'null', for example
     * {platform='null', ..., price=0}.
     */
    @Override
    public String toString() {
        return "{" +
                "platform=\'" + platform + '\'' +
                ", sdkProductId=\'" + sdkProductId + '\'' +
                ", extInfo=\'" + extInfo + '\'' +
                ", orderId=\'" + orderId + '\'' +
                ", currency=\'" + currency + '\'' +
                ", price=" + price +
                '}';
    }
}
