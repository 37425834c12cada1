/*
 * When an ad is shown, sends code 1002 to JavaScript through the static JsBridge.callReceiveJs.
 */
package com.wa.sdk.wa;

import com.wa.sdk.admob.model.WAAdMobAdsCallback;

public final class AdShowedCallback extends WAAdMobAdsCallback {

    public AdShowedCallback(JsBridge jsBridge) {
    }

    @Override
    public void onAdShowed() {
        JsBridge.callReceiveJs(jsonObject -> jsonObject.put("code", 1002));
    }
}
