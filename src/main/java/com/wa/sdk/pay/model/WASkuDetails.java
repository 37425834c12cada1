/*
 * Holds one product's id, title, description and coin count, each set through its own setter with
 * no checks; with no getters, toString is the only reader of these values and quotes the three
 * strings.
 */
package com.wa.sdk.pay.model;

/**
 * One product of the WA product list, as a queryInventory result lists it.
 */
public class WASkuDetails {

    // WA商品ID
    private String sku;

    // 商品名称
    private String title;

    // 商品描述
    private String description;

    // 虚拟货币数量
    private long virtualCoinAmount;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A count of units, 0 when never set.
     */
    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    @Override
    public String toString() {
        return "WASkuDetails{" +
                "sku='" + sku + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", virtualCoinAmount=" + virtualCoinAmount +
                '}';
    }
}
