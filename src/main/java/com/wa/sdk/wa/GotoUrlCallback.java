/*
 * Adapts a short URL response for a PassGuideCallback. Cancel is forwarded as is, and error is
 * forwarded with its data replaced by null. On success the short URL, with the online goto value
 * appended when set, is passed on with the flag as a two-element string array [flag, url].
 */
package com.wa.sdk.wa;

import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

/**
 * 功能: 短链回调，按需拼接 goto 参数
 */
public final class GotoUrlCallback implements WACallback {

    public final PassGuideCallback delegate;
    public final boolean flag;

    public GotoUrlCallback(PassGuideCallback delegate, boolean flag) {
        this.delegate = delegate;
        this.flag = flag;
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable error) {
        WAShortUrlResult errorResult = (WAShortUrlResult) data;
        delegate.onError(code, msg, null, error);
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        WAShortUrlResult result = (WAShortUrlResult) data;
        String gotoStr = WASdkOnlineParameter.getInstance()
                .getClientParameter().getPassPageGoto();
        String url = result.getShortUrl();
        if (!TextUtils.isEmpty(gotoStr)) {
            // Uses & when the short URL already has a query, so x?a=1 becomes x?a=1&goto=v, while
            // x becomes x?goto=v; the value is appended without encoding.
            url += url.contains("?") ? "&goto=" : "?goto=";
            url += gotoStr;
        }
        delegate.onSuccess(200, "success", new String[]{
                Boolean.toString(flag), url });
    }
}
