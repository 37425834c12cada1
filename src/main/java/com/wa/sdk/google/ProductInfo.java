/*
 * Mutable bean with a getter and a setter per field, except productType and description, which
 * have setters only and are read back only through toString. Its fields form two groups: the
 * store's product details and the data of a WA order. The long fields read 0 and the String fields
 * null until they are set.
 */
package com.wa.sdk.google;

/**
 * A Google Play product as GoogleIab caches it: the store details from the billing client, and,
 * once a WA order exists for a purchase, that order's id, default price and virtual coins.
 */
public class ProductInfo {

    // 谷歌商品ID
    private String productId;

    /**
     * Store product type, kept as given; nothing in this class reads it except toString.
     */
    private String productType;

    /**
     * Store title of the product; the description below has no getter.
     */
    private String title;

    private String description;

    // 谷歌显示价格,如 "$4.99"
    private String price;

    // 谷歌价格,单位为microunit
    private long priceAmountMicros;

    /**
     * Currency code that price and priceAmountMicros are in.
     */
    private String priceCurrencyCode;

    // WA订单号
    private String orderId;

    // 订单默认价格,单位为microunit
    private long defaultAmountMicro;

    // 默认货币
    private String defaultCurrency;

    // 虚拟货币数量
    private long virtualCoinAmount;

    // 虚拟货币ID
    private String virtualCurrency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Example: a displayed price of "$4.99" comes with 4990000 here, which is the amount times one
     * million.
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
     * Null until setOrderId is called.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Order-side price in micros; its currency is defaultCurrency, which may differ from
     * priceCurrencyCode, so check both codes before comparing this with priceAmountMicros.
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

    /**
     * Prints all twelve fields, including the two that have no getter.
     */
    @Override
    public String toString() {
        return "ProductInfo{" +
                "productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", price='" + price + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", orderId='" + orderId + '\'' +
                ", defaultAmountMicro=" + defaultAmountMicro +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                '}';
    }
}
