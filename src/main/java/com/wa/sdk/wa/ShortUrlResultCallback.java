/*
 * Unwraps a short link response for a CidLinkCallback. Cancel is passed through, and errors are
 * forwarded with code and message only. Success reads shortUrl from the response JSON and passes
 * it on with the original code and message.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

import org.json.JSONObject;

/**
 * 功能: 短链接结果回调
 */
public final class ShortUrlResultCallback implements WACallback {

    public final CidLinkCallback delegate;

    public ShortUrlResultCallback(CidLinkCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onError(int code, String msg, Object data, Throwable error) {
        // 短链错误处理
        WAResult<JSONObject> result = (WAResult<JSONObject>) data;
        delegate.onError(code, msg, null, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int code, String msg, Object data) {
        // 取出短链
        WAResult<JSONObject> result = (WAResult<JSONObject>) data;
        JSONObject response = result.getData();
        // A missing shortUrl key yields an empty string, which is still forwarded as a success.
        String shortUrl = response.optString("shortUrl", "");
        response.optString("randomCode", "");

        delegate.onSuccess(code, msg, shortUrl);
    }
}
