/*
 * Fetches online parameters in the background and reports them on the main thread. Code 200 calls
 * onSuccess and then, when the client parameter's uploadPurchaseLog is 1, asks PurchaseLogger to
 * upload its next log. Any other code calls onError with the result as data, and cancellation
 * calls onCancel. The callback may be null.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

public final class OnlineParameterTask extends AsyncTask<String, Void, WAParameterResult> {

    public final WASdkOnlineParameter parameter;
    public final WACallback callback;


    public OnlineParameterTask(WASdkOnlineParameter parameter, WACallback callback) {
        this.parameter = parameter;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected WAParameterResult doInBackground(String... params) {
        return this.parameter.requestParameters();
    }

    @Override
    protected void onPostExecute(WAParameterResult result) {

        super.onPostExecute(result);

        // A cancelled task reports nothing here, because onCancelled sends onCancel instead.
        if (!isCancelled()) {
            // requestParameters must not return null, since the code is read without a check.
            if (result.getCode() != 200) {
                if (this.callback != null) {
                    this.callback.onError(result.getCode(), result.getMessage(), result, null);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onSuccess(result.getCode(), result.getMessage(), result);
                }

                PurchaseLogger purchaseLogger = PurchaseLogger.getInstance();
                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                // The upload check reads the singleton's client parameter rather than the result
                // just received, and it is skipped when that parameter is null.
                if (clientParameter != null && clientParameter.getUploadPurchaseLog() == 1) {
                    purchaseLogger.uploadNextLog();
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
