/*
 * JSON callback for the bridge page that copies the pass status, subscription status, expiry
 * timestamp and days left from a WAPassPlatformInfo into the response data.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WAPassPlatformInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写入通行证信息的回调
 *
 */
public final class PassPlatformInfoWriter extends JsonCallback {

    /**
     * 创建PassPlatformInfoWriter
     *
     * @param page 主页面
     */
    public PassPlatformInfoWriter(final JsBridge page) {
        super(page, 3000);
    }

    @Override
    public final void onSuccessData(Object result, JSONObject data) throws JSONException {
        // result must be a WAPassPlatformInfo; a null one throws on the first getter, and a
        // JSONException from put goes to the caller as declared.
        WAPassPlatformInfo passPlatformInfo = (WAPassPlatformInfo) result;
        data.put("passStatus", passPlatformInfo.getPassStatus());
        data.put("subscribeStatus", passPlatformInfo.getSubscribeStatus());
        data.put("passExpireTimestamp", passPlatformInfo.getPassExpireTimestamp());
        data.put("passExpireDays", passPlatformInfo.getPassExpireDays());
    }

}
