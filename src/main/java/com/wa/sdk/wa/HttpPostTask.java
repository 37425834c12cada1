/*
 * Posts form parameters to one SDK endpoint off the main thread and reports the outcome to a
 * WACallback. doInBackground folds the HTTP status, the JSON "code" and "msg" fields, and any
 * exception into a WAResult. onPostExecute then maps it to onSuccess or onError, with a special
 * case for code 4084 on sign-in and password-update paths, where a delete-reminder dialog may take
 * over reporting.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The varargs passed to execute are not read; path, params and callback come from the constructor.
 */
public final class HttpPostTask extends AsyncTask<String, Integer, WAResult<String>> {
    public final UserAuthManager owner;
    public final String path;
    public final HashMap params;
    public final WACallback callback;

    public HttpPostTask(UserAuthManager userAuthManager, String path, HashMap params, WACallback callback) {
        this.owner = userAuthManager;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final WAResult<String> doInBackground(String... strings) {
        String requestResult;
        WAResult<String> result = new WAResult<>();
        // The path is appended directly to the base URL, so it must start with a slash, as every
        // path compared in this class does.
        String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + this.path;

        try {
            // The HTTP call runs synchronously here on the background thread. Network failures
            // surface as the IOException below.
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, url, this.params);
            requestResult = httpResult.getResponseData();
            int responseCode = httpResult.getResponseCode();
            // Success needs two checks: an HTTP 200 status and a JSON code of 200. For example,
            // status 200 with body {"code":4084,"msg":""} gives code 4084 and message "Http
            // request error: 4084".
            if (HttpURLConnection.HTTP_OK == responseCode) {
                JSONObject resultObject = new JSONObject(requestResult);
                int code = resultObject.optInt("code");
                String msg = resultObject.optString("msg");
                result.setCode(code);
                if (HttpURLConnection.HTTP_OK == code) {
                    result.setMessage(TextUtils.isEmpty(msg) ? "Get data success" : msg);
                    result.setData(requestResult);
                } else {
                    result.setMessage(TextUtils.isEmpty(msg) ? "Http request error: " + code : msg);
                    // Keep the response body for account deletion and login/sign up errors
                    if (code == 4084 || "/v9/sign_in.do".equals(this.path) || "/v6/sign_up.do".equals(this.path) || "/v4/validate_code.do".equals(this.path)) {
                        result.setData(requestResult);
                    }
                }
            } else {
                // A non-200 status still expects a JSON body. Its code and msg are reported, but
                // the body is never kept as data.
                JSONObject resultObject = new JSONObject(requestResult);
                int code = resultObject.optInt("code");
                String msg = resultObject.optString("msg");
                result.setCode(code);
                result.setMessage(TextUtils.isEmpty(msg) ? "http request error: " + code : msg);
            }
        } catch (IOException e) {
            // The specific catches must stay above the generic Exception catch. Otherwise network
            // and parse failures would fall into the 400 branch with its error logging.
            result.setCode(-402);
            result.setMessage("Network error");
        } catch (JSONException e) {
            result.setCode(500);
            result.setMessage("Server error");
        } catch (Exception e) {
            // Any other failure reports code 400 with the exception text as the message, and is
            // logged with the class's error prefix.
            result.setCode(400);
            result.setMessage(e.toString());
            ErrorLogUtil.logException(e, new StringBuilder("WASdkCNUser--error: "), Constants.TAG);
        }

        return result;
    }

    @Override
    public final void onPostExecute(WAResult<String> result) {
        // A cancelled task reports only onCancel, and its result is ignored.
        if (this.isCancelled()) {
            if (this.callback != null) {
                this.callback.onCancel();
            }

        } else {
            // A null result is turned into a generic 400 error.
            if (result == null && this.callback != null) {
                this.callback.onError(400, "Http request error.", null, null);
            } else {
                String path = this.path;
                final HashMap params = this.params;
                final WACallback callback = this.callback;
                boolean isUpdatePwd = "/v7/update_pwd.do".equals(path);
                // Interception applies only to the fast sign-in, sign-in and password-update
                // paths. On any other path, code 4084 is reported as a plain error below.
                boolean interceptFlag = "/v6/fast_sign_in.do".equals(this.path) || "/v9/sign_in.do".equals(this.path) || isUpdatePwd;
                boolean isForbidCode = result.getCode() == 4084;
                boolean interrupt = false;
                // 4084: the account is pending deletion
                if (interceptFlag && isForbidCode) {
                    if (isUpdatePwd) {
                        LogUtil.d("WASDK_BASE_5.10.0", "\u8d26\u53f7\u5220\u9664\u4e2d\uff0c\u56fd\u5916\u66f4\u65b0\u5bc6\u7801\uff0c\u5b9e\u9645\u662f\u66f4\u65b0\u6210\u529f\u4e86");
                        // For a password update, 4084 is rewritten to 200, so the final step
                        // reports onSuccess.
                        result.setCode(200);
                    } else {
                        // The body is present here because doInBackground keeps it whenever the
                        // code is 4084.
                        String input = result.getData();
                        label:
                        {
                            String deleteDate;
                            String deleteUserId;
                            try {
                                JSONObject json = new JSONObject(input);
                                json.optInt("apply_delete_status");
                                deleteDate = json.optString("delete_date");
                                deleteUserId = json.optString("userId");
                            } catch (Exception e) {
                                LogUtil.e("WASDK_BASE_5.10.0", "\u8d26\u53f7\u5220\u9664\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff1a" + e.getMessage());
                                if (callback != null) {
                                    callback.onError(4084, "json parse error", result, e);
                                }
                                // interrupt is set here, so the branch below does not report the
                                // result again.
                                interrupt = true;
                                // Leaving the labelled block skips the dialog step, because
                                // deleteDate and deleteUserId were never set.
                                break label;
                            }

                            AccountDeletionHelper.getInstance();
                            // The reminder callback captures this task, the path, params, caller
                            // callback and result, so the deferred outcome can be reported after
                            // the dialog.
                            HttpPostDeleteRemindCallback loginResultCallback = new HttpPostDeleteRemindCallback(this, deleteUserId, path, params, callback, result);
                            // The returned boolean becomes interrupt. When it is true, the normal
                            // report below is skipped. When it is false, the caller gets a plain
                            // 4084 error.
                            interrupt = AccountDeletionHelper.showDeleteRemindDialog(deleteDate, loginResultCallback);
                        }
                    }
                }

                if (!interrupt) {
                    // Only code 200 counts as success, and the whole WAResult is passed as the
                    // callback's data.
                    if (result.getCode() != 200) {
                        if (this.callback != null) {
                            this.callback.onError(result.getCode(), result.getMessage(), result, null);
                        }
                    } else {
                        if (this.callback != null) {
                            this.callback.onSuccess(result.getCode(), result.getMessage(), result);
                        }
                    }
                }

            }
        }
    }

    @Override
    public final void onCancelled() {
        // AsyncTask calls this on the main thread, instead of onPostExecute, after the task is
        // cancelled.
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancel();
        }

    }
}
