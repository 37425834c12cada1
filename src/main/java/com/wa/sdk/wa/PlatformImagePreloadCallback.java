/*
 * Logs the outcome of preloading one login platform's image. It keeps the platform name and URL
 * only so both log lines can name them. The fail branch does not log the exception.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.common.utils.ImageUtils;

public final class PlatformImagePreloadCallback implements ImageUtils.ImageLoadCallback {
    public final String platformName;

    public final String imageUrl;

    public PlatformImagePreloadCallback(String platformName, String imageUrl) {
        this.platformName = platformName;
        this.imageUrl = imageUrl;
    }

    @Override
    public void success() {
        LogUtil.v(Constants.TAG, "preload " + platformName + " platform image success:" + imageUrl);
    }

    @Override
    public void fail(Exception e) {
        LogUtil.v(Constants.TAG, "preload " + platformName + " platform image fail url:" + imageUrl);
    }
}
