/*
 * JSON callback for the bridge page that writes the character id from a short-URL result into the
 * response data as "cid".
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WAShortUrlResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写入短链结果的回调
 *
 */
public final class ShortUrlResultWriter extends JsonCallback {

    /**
     * 创建ShortUrlResultWriter
     *
     * @param page 主页面
     */
    public ShortUrlResultWriter(final JsBridge page) {
        super(page, 1005);
    }

    @Override
    public final void onSuccessData(Object result, JSONObject data) throws JSONException {
        WAShortUrlResult shortUrlResult = (WAShortUrlResult) result;
        // A null result still yields a "cid" key, holding an empty string.
        data.put("cid", shortUrlResult != null ? shortUrlResult.getCharacterId() : "");
    }

}
