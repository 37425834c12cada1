/*
 * Submits a real-name verification request off the main thread and handles the outcome on the main
 * thread. doInBackground signs the name, ID, platform and token with the app credentials, posts
 * them, and wraps the JSON code and message in a WAResult. onPostExecute counts failures in
 * CNAuthFailControl and shows an error fragment, freezing verification once the limit is passed.
 * Codes 4068 and 4069 show a type-3 error in a login flow. Any other outcome saves the returned
 * status fields to the login session and closes the activity with RESULT_OK.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.common.utils.CNAuthFailControl;
import com.wa.sdk.wa.user.WALoginSession;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

// Real name auth submission task
public final class RealNameAuthTask extends AsyncTask {

    /**
     * Fragment whose authType, arguments, activity and navigation the result handling uses.
     */
    public final RealNameAuthFragment fragment;

    public RealNameAuthTask(RealNameAuthFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // Fewer than four arguments return code 400 without sending a request.
        if (objects != null && objects.length >= 4) {
            String idCardNumber = (String) objects[0];
            String realName = (String) objects[1];
            String accountPlatform = (String) objects[2];
            String ghwToken = (String) objects[3];
            // The signature input is a plain concatenation, with no separators, of app id, app
            // key, SDK version, client id, platform, token, name and ID number, in that order. Any
            // change in the order changes the MD5 value.
            StringBuilder raw = new StringBuilder();
            raw.append(WASdkProperties.getInstance().getSdkAppId());
            raw.append(WASdkProperties.getInstance().getSdkAppKey());
            raw.append(WASdkVersion.SDK_VER);
            raw.append(WASdkProperties.getInstance().getClientId());
            raw.append(accountPlatform);
            raw.append(ghwToken);
            raw.append(realName);
            raw.append(idCardNumber);
            LogUtil.d(Constants.TAG, "RealNameAuthn--sign string built");
            String signature = null;
            try {
                signature = WAUtil.getMD5Hex(raw.toString());
            } catch (NoSuchAlgorithmException e) {
                // If no MD5 provider is available, the signature stays null and that value is
                // still put into the parameters.
                AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("RealNameAuth--Get sign string failed: "), Constants.TAG);
            }
            LogUtil.d(Constants.TAG, "RealNameAuth--sign:" + signature);
            // The TreeMap keeps the parameters sorted by key name.
            TreeMap params = new TreeMap<>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("sdkVer", WASdkVersion.SDK_VER);
            params.put("bindType", WASdkProperties.getInstance().getLoginFlowType());
            params.put("platform", accountPlatform);
            params.put("ghwToken", ghwToken);
            params.put("realName", realName);
            params.put("idCard", idCardNumber);
            params.put("osign", signature);
            WAResult result = new WAResult();
            try {
                HttpResult httpResult = HttpRequest.httpPostRequest(Constants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/real_name_authentication.do", params);
                String response = (String) httpResult.getResponseData();
                // Both HTTP branches read code and msg from the body. optInt gives 0 when code is
                // missing, so an empty JSON object yields code 0 and the fallback error message
                // ending in 0.
                if (200 == httpResult.getResponseCode()) {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.optInt("code");
                    String errorMsg = json.optString("msg");
                    result.setCode(errorCode);
                    // A body code of 200 gets a default success message when msg is empty.
                    if (200 == errorCode) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "成功";
                        }
                        result.setMessage(errorMsg);
                        result.setData(response);
                    } else {
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "请求错误：" + errorCode;
                        }
                        result.setMessage(errorMsg);
                        result.setData(response);
                    }
                } else {
                    // The raw response is kept as data, as in the branch above.
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.optInt("code");
                    String errorMsg = json.optString("msg");
                    result.setCode(errorCode);
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "请求错误：" + errorCode;
                    }
                    result.setMessage(errorMsg);
                    result.setData(response);
                }
            } catch (Exception ex) {
                // Any exception, including a non-JSON body on a non-200 status, becomes code 400
                // with the exception text in the message.
                result.setCode(400);
                result.setMessage("请求异常：" + ex.toString());
                ErrorLogUtil.logException(ex, new StringBuilder("WASdkLogin--error: "), Constants.TAG);
            }
            return result;
        } else {
            LogUtil.e(Constants.TAG, "RealNameAuth--Real name auth error: parameter error!");
            return new WAResult(400, "Parameter error");
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        WAResult result = (WAResult) o;
        super.onPostExecute(result);
        // A cancelled task does nothing here.
        if (!isCancelled()) {
            // A null result counts as a failure in the same way as an error code, but carries no
            // server message.
            if (result == null) {
                LogUtil.d(Constants.TAG, "handle auth error...");
                Context context = fragment.getContext();
                CNAuthFailControl failControl = CNAuthFailControl.getInstance(context,
                        WASdkProperties.getInstance().getUserId());
                int authType = fragment.authType;
                // Count the failure; freeze auth once the limit is reached
                failControl.optPlusFailureTimes();
                Fragment errorFragment;
                // Error type 2 marks the frozen state and carries no message; type 1 is an
                // ordinary counted failure.
                if (failControl.isOverMaxFailureTimes()) {
                    failControl.optFreezeAuth();
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt("extra_real_name_error_type", 2);
                    errorBundle.putInt("authType", authType);
                    errorBundle.putString("extra_real_name_error_mesage", null);
                    errorFragment = new RealNameErrorFragment();
                    errorFragment.setArguments(errorBundle);
                } else {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt("extra_real_name_error_type", 1);
                    errorBundle.putInt("authType", authType);
                    errorBundle.putString("extra_real_name_error_mesage", null);
                    errorFragment = new RealNameErrorFragment();
                    errorFragment.setArguments(errorBundle);
                }
                // Saving after the count and the freeze stores them, so the isFrozen check in the
                // fragment's onCreateView sees them on a later visit.
                failControl.save(context);
                fragment.addFragment(errorFragment);
                return;
            }
            int code = result.getCode();
            // Codes 200, 4068 and 4069 are not counted as failures.
            if (code != 200 && code != 4068 && code != 4069) {
                String message = result.getMessage();
                LogUtil.d(Constants.TAG, "handle auth error...");
                Context context = fragment.getContext();
                CNAuthFailControl failControl = CNAuthFailControl.getInstance(context,
                        WASdkProperties.getInstance().getUserId());
                int authType = fragment.authType;
                // Count the failure; freeze auth once the limit is reached
                failControl.optPlusFailureTimes();
                Fragment errorFragment;
                if (failControl.isOverMaxFailureTimes()) {
                    failControl.optFreezeAuth();
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt("extra_real_name_error_type", 2);
                    errorBundle.putInt("authType", authType);
                    errorBundle.putString("extra_real_name_error_mesage", null);
                    errorFragment = new RealNameErrorFragment();
                    errorFragment.setArguments(errorBundle);
                } else {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt("extra_real_name_error_type", 1);
                    errorBundle.putInt("authType", authType);
                    // Only a non-frozen failure passes the server message on to the error screen.
                    errorBundle.putString("extra_real_name_error_mesage", message);
                    errorFragment = new RealNameErrorFragment();
                    errorFragment.setArguments(errorBundle);
                }
                failControl.save(context);
                fragment.addFragment(errorFragment);
                return;
            }
            // In a login flow, codes 4068 and 4069 show error type 3 with the code and message. In
            // other flows they fall through to the success path below.
            if ((code == 4068 || code == 4069) && fragment.authType == 1) {
                Bundle errorBundle = new Bundle();
                errorBundle.putString("extra_real_name_error_mesage", result.getMessage());
                errorBundle.putInt("extra_real_name_error_type", 3);
                errorBundle.putInt("extra_real_name_error_code", code);
                errorBundle.putInt("authType", fragment.authType);
                Fragment errorFragment = new RealNameErrorFragment();
                errorFragment.setArguments(errorBundle);
                fragment.addFragment(errorFragment);
                return;
            }
            WALoginSession session = new WALoginSession(fragment.getActivity());
            JSONObject data = null;
            try {
                // Each status field is saved only when present. A data string that is not JSON is
                // printed and skipped, and the activity still finishes with RESULT_OK.
                data = new JSONObject((String) result.getData());
                if (data.has("userRealNameStatus")) {
                    int userRealNameStatus = data.optInt("userRealNameStatus");
                    session.saveRealNameStatus(userRealNameStatus);
                }
                if (data.has("age")) {
                    int age = data.optInt("age");
                    session.saveAge(age);
                }
                if (data.has("gameAddiction")) {
                    int gameAddiction = data.optInt("gameAddiction");
                    session.saveGameAddiction(gameAddiction);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent resultIntent = new Intent();
            Bundle args = fragment.getArguments();
            if (args != null) {
                // The login data is added to the fragment's own arguments bundle, which then
                // becomes the result intent's extras; with no arguments the intent stays empty.
                args.putParcelable("extra_login_result_data", session.getLoginData());
                resultIntent.putExtras(args);
            }
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, resultIntent);
            }
            fragment.exitApp();
        }
    }
}
