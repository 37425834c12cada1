package com.wa.sdk.pay.model;

/**
 * A WA product as a pay channel's store sells it: the store's price, as text and as an amount,
 * for the WA product id (sku).
 */
public class WAChannelProduct {

    // WA商品ID
    private String sku;

    // 支付渠道
    private String channel;

    // 渠道显示价格,如 "$4.99"
    private String price;

    private String priceCurrencyCode;

    // 渠道价格,如 4.99
    private double priceAmount;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPriceAmount(double priceAmount) {
        this.priceAmount = priceAmount;
    }

    @Override
    public String toString() {
        return "WAChannelProduct{" +
                "sku='" + sku + '\'' +
                ", channel='" + channel + '\'' +
                ", price='" + price + '\'' +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", priceAmount=" + priceAmount +
                '}';
    }
}
