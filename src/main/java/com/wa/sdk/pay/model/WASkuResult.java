/*
 * Products go in through add, appended in call order to a list that is made with the object and
 * never replaced, so the list is empty, not null, when nothing was added.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to queryInventory: the products on sale, and the exception when the query failed.
 */
public class WASkuResult extends WAResult {

    private final List<WASkuDetails> skuList = new ArrayList<>();

    /**
     * Null unless setException is called.
     */
    private Exception exception;

    public void add(WASkuDetails skuDetails) {
        skuList.add(skuDetails);
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "WASkuResult{" +
                "skuList=" + skuList +
                ", exception=" + exception +
                "} " + super.toString();
    }
}
