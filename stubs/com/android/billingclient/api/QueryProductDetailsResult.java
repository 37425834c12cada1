// Stand-in for Play Billing's QueryProductDetailsResult (com.android.billingclient:billing), members this project calls only.
package com.android.billingclient.api;

import java.util.List;

/**
 * The products found, and those asked for that were not.
 */
public final class QueryProductDetailsResult {

    private final List<ProductDetails> productDetailsList;
    private final List<QueryProductDetailsParams.Product> unfetchedProductList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList,
                              List<QueryProductDetailsParams.Product> unfetchedProductList) {
        this.productDetailsList = productDetailsList;
        this.unfetchedProductList = unfetchedProductList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    public List<QueryProductDetailsParams.Product> getUnfetchedProductList() {
        return unfetchedProductList;
    }
}
