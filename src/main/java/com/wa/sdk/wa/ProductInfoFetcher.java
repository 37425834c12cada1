/*
 * Runnable that loads the payment component for one platform and asks it for product details for
 * the given IDs. When the platform has no payment component it only logs and returns.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;

import java.util.List;

public final class ProductInfoFetcher implements Runnable {
    public final String platform;
    public final List productIds;

    public ProductInfoFetcher(String platform,
                              List productIds) {
        this.platform = platform;
        this.productIds = productIds;
    }

    @Override
    public final void run() {
        // The component is created by platform name and the "PAY" type. A platform without a
        // payment component gives null here.
        WAIPay wap = (WAIPay) WAComponentFactory.createComponent(platform, "PAY");
        if (wap == null) {
            LogUtil.v(Constants.TAG, "WASdkIab--Pay api not supported for " + platform + " platform : load api failed");
            return;
        }

        // The ID list is passed as it was given, with no check for null or empty.
        wap.fetchProductInformationForIds(productIds);
    }
}
