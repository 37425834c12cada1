/*
 * Retries a failed ad-track report using the seven report parameters it keeps. On error it logs
 * the failure, then asks the login layer to refresh the token for that error code. If a refresh is
 * taken on, its completion resends the report; otherwise the report is resent directly while the
 * retry count is below 3. Each resend gets a new callback with the count raised by one, so the
 * count travels down the chain, and success and cancel do nothing.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.user.WASdkLogin;

public final class TrackRetryCallback implements WACallback {

    public final JsBridge owner;
    /**
     * The attempt count for this request; every resend creates its callback with this value plus
     * one.
     */
    public final int retryCount;
    public final String firstParam;
    public final String secondParam;
    public final String thirdParam;
    public final String fourthParam;
    public final String fifthParam;
    public final String sixthParam;
    public final String seventhParam;

    public TrackRetryCallback(JsBridge owner, int retryCount, String firstParam, String secondParam, String thirdParam, String fourthParam, String fifthParam, String sixthParam, String seventhParam) {
        this.owner = owner;
        this.retryCount = retryCount;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        this.thirdParam = thirdParam;
        this.fourthParam = fourthParam;
        this.fifthParam = fifthParam;
        this.sixthParam = sixthParam;
        this.seventhParam = seventhParam;
    }

    @Override
    public void onSuccess(int code, String msg, Object resultObject) {
        WAResult waResult = (WAResult) resultObject;
    }

    @Override
    public void onError(int code, String msg, Object resultObject, Throwable throwable) {

        WAResult waResult = (WAResult) resultObject;

        onTrackFailed(code, msg);
    }

    public void onTrackFailed(int code, String msg) {
        LogUtil.e(Constants.TAG, "FloatingWebActivity", "track request fail, code:" + code + ", msg:" + msg + ", retry:" + retryCount);

        // Retry after a token refresh, otherwise retry directly up to 3 times
        if (!WASdkLogin.getInstance().refreshToken(code, null, () -> {
            retryTrack(firstParam, secondParam, thirdParam, fourthParam, fifthParam, sixthParam, seventhParam, retryCount);
        })) {
            // Starting from 0, direct retries happen at counts 0, 1 and 2, so at most three direct
            // resends follow the first request; at count 3 the failure is only logged.
            if (this.retryCount < 3) {
                UserAuthManager.getInstance().reportAdTrack(this.firstParam, this.secondParam, this.thirdParam, this.fourthParam, this.fifthParam, this.sixthParam, this.seventhParam,
                        new TrackRetryCallback(this.owner, this.retryCount + 1, this.firstParam, this.secondParam, this.thirdParam, this.fourthParam, this.fifthParam, this.sixthParam, this.seventhParam));
            }
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * Resends with the given parameters rather than the fields, numbering the new callback
     * retryTimes + 1.
     */
    public void retryTrack(String param1, String param2, String param3, String param4, String param5, String param6, String param7, int retryTimes) {

        UserAuthManager.getInstance().reportAdTrack(param1, param2, param3, param4, param5, param6, param7, new TrackRetryCallback(this.owner, retryTimes + 1, param1, param2, param3, param4, param5, param6, param7));
    }
}
