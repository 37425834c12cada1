/*
 * Shared base for the login pages of the login dialog: it turns raw server results into login
 * callbacks and shows the user a toast for failures. Subclasses keep the dialog, its shared
 * FlagHolder config and an extra string that is sent with requests. Each request flow ends by
 * calling onLoginResult on success, or one of the show*Error methods, which map known error codes
 * to fixed messages. Any other code falls through to buildErrorMessage. handleGraphCodeResult and
 * setGraphCode handle image captchas: they decode a Base64 image from a JSON result and show or
 * hide the captcha row.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.model.WALoginResult;

import org.json.JSONObject;

public abstract class BaseLoginView extends LoadingDialogHelper {
    public final FlagHolder loginConfig;
    public Dialog dialog;
    /**
     * Extra login data passed through to the auth requests; it starts empty, never null.
     */
    public String loginExtra = "";

    public BaseLoginView(Dialog dialog, FlagHolder loginConfig) {
        super(dialog.getContext());
        this.dialog = dialog;
        this.loginConfig = loginConfig;
    }

    /**
     * Parses the result payload as a String through UserAuthManager. The callback runs only when
     * parsing gives a result, and it gets the incoming code and message unchanged. On failure the
     * caller's failToastId is shown and the callback is never called.
     */
    public final void onLoginResult(int code, String message, WAResult data,
                                    LoginViewResultCallback callback, int failToastId) {
        WALoginResult loginResult = null;
        if (data != null) {
            final UserAuthManager accountManager = UserAuthManager.getInstance();
            loginResult = accountManager.parseLoginResult((String) data.getData());
        }

        if (loginResult == null) {
            // The log and tracking text tell apart a missing result from a payload that could not
            // be parsed.
            LogUtil.e(Constants.TAG, "Login failed, " + (data == null ? "result is null: " : "loginResult is null: ") + message);
            Toast.makeText(context, failToastId, Toast.LENGTH_SHORT).show();
            // Failures are tracked with status "-1" and successes with "200", both under the
            // "WINGA" channel.
            LoginTrack.getInstance().ghwPostThirdPartyLogin(context, "WINGA", "-1",
                    (data == null ? "result is null. code:" : "loginResult is null. code:") + code + ", message:" + message);
        } else {
            LoginTrack.getInstance().ghwPostThirdPartyLogin(context, "WINGA", "200");
            if (callback != null) {
                callback.onResult(code, message, loginResult);
            }
        }
    }

    public final void showLoginError(int code, String message) {
        String errorText;
        switch (code) {
            // -402 and 4033 use fixed strings with no code shown; only the default branch includes
            // the server message.
            case -402:
                Toast.makeText(context, R.string.wa_sdk_network_error, Toast.LENGTH_LONG).show();
                break;
            case 4036:
            case 4057:
            case 4058: {
                // Falls back to the application context so the string can still be resolved when
                // this view has no context. If both are null the text is empty and only " (code)"
                // is shown.
                Context c = context;
                if (c == null) {
                    c = WASdkProperties.getInstance().getApplicationContext();
                }
                String text;
                if (c != null) {
                    text = c.getString(R.string.wa_sdk_incorrect_account_or_password);
                } else {
                    LogUtil.e(Constants.TAG, "get string context is null");
                    text = "";
                }
                // Unlike buildErrorMessage, this adds a space before the parenthesis and leaves
                // out the server message, for example "text (4057)".
                errorText = new StringBuilder(text).append(" (").append(code).append(")").toString();
                Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                break;
            }
            case 4033:
                Toast.makeText(context, R.string.wa_sdk_incorrect_verification_code, Toast.LENGTH_LONG).show();
                break;
            default:
                errorText = buildErrorMessage(R.string.wa_sdk_login_failed, code, message);
                Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Same pattern as showLoginError, but used for failures when sending a verification code.
     * Codes not listed get the generic send-failure text plus the code and message.
     */
    public final void showSendCodeError(int code, String message) {
        String errorText;
        switch (code) {
            case -402:
                Toast.makeText(context, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(context, R.string.wa_sdk_server_error, Toast.LENGTH_SHORT).show();
                break;
            case 4032:
                Toast.makeText(context, R.string.wa_sdk_invalid_mobile, Toast.LENGTH_LONG).show();
                break;
            case 4054:
                Toast.makeText(context, R.string.wa_sdk_email_already_exist, Toast.LENGTH_LONG).show();
                break;
            default:
                errorText = buildErrorMessage(R.string.wa_sdk_verification_code_send_fail, code, message);
                Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Maps bind-account failures. 4054 shows the same email-exists text as the send-code flow, but
     * as a short toast here.
     */
    public final void showBindAccountError(int code, String message) {
        String errorText;
        switch (code) {
            case -402:
                Toast.makeText(context, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(context, R.string.wa_sdk_server_error, Toast.LENGTH_SHORT).show();
                break;
            case 4031:
                Toast.makeText(context, R.string.wa_sdk_mobile_already_exist, Toast.LENGTH_SHORT).show();
                break;
            case 4033:
                Toast.makeText(context, R.string.wa_sdk_incorrect_verification_code, Toast.LENGTH_LONG).show();
                break;
            case 4037:
                Toast.makeText(context, R.string.wa_sdk_invalid_user_information, Toast.LENGTH_SHORT).show();
                break;
            case 4054:
                Toast.makeText(context, R.string.wa_sdk_email_already_exist, Toast.LENGTH_SHORT).show();
                break;
            default:
                errorText = buildErrorMessage(R.string.wa_sdk_bind_account_failed, code, message);
                Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Resolves toastId with the same context fallback and appends the code and an optional
     * message. Example: text "Login failed", code 4040 and message "busy" give "Login
     * failed(4040):busy". A null or empty message gives "Login failed(4040)".
     */
    public final String buildErrorMessage(int toastId, int code, String message) {
        StringBuilder sb = new StringBuilder();
        Context c = context;
        if (c == null) {
            c = WASdkProperties.getInstance().getApplicationContext();
        }
        String text = "";
        if (c != null) {
            text = c.getString(toastId);
        } else {
            LogUtil.e(Constants.TAG, "get string context is null");
        }
        return sb.append(text).append("(").append(code).append(")").append(TextUtils.isEmpty(message) ? "" : (":" + message)).toString();
    }

    public static void handleGraphCodeResult(WAResult result, View graphCodeLayout, EditText verificationCodeEditText, ImageView graphCodeImage) {
        // A missing result or empty data is a no-op, so an existing captcha stays as it is.
        if (result == null || TextUtils.isEmpty((CharSequence) result.getData())) {
            LogUtil.v("WASDK_BASE_5.10.0", "handle graph code ignore - null result: " + result);
            return;
        }
        try {
            JSONObject resultJson = new JSONObject((String) result.getData());
            // When the JSON has no "graphCode" key the views are left untouched. A present but
            // unusable value reaches setGraphCode with a null bitmap, which hides the captcha row.
            if (resultJson.has("graphCode")) {
                String graphCodeStr = resultJson.optString("graphCode");
                LogUtil.d("WASDK_BASE_5.10.0", "graph code : " + graphCodeStr);
                byte[] graphCodeBytes = Base64.decode(graphCodeStr, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(graphCodeBytes, 0, graphCodeBytes.length);
                BaseLoginView.setGraphCode(graphCodeLayout, verificationCodeEditText, graphCodeImage, bitmap);
            }
        } catch (Exception e) {
            // Bad JSON and invalid Base64 end up here, and the views are not changed.
            ErrorLogUtil.logException(e, new StringBuilder("handle graph code error:"), Constants.TAG);
        }
    }

    /**
     * Shows the captcha row only when there is a bitmap. It always clears the code field, so a new
     * image never sits beside an answer typed for the old one.
     */
    public static void setGraphCode(View graphCodeLayout, EditText verificationCodeEditText, ImageView graphCodeImage, Bitmap bitmap) {
        if (graphCodeLayout == null || verificationCodeEditText == null || graphCodeImage == null) {
            LogUtil.w("WASDK_BASE_5.10.0", "set graph code error - null view: " + graphCodeLayout + ", " + verificationCodeEditText + ", " + graphCodeImage);
            return;
        }

        // Skips UI updates when the hosting activity has finished, for example after a network
        // reply that arrives late.
        if (!WAUiUtils.isActivityAlive(graphCodeLayout.getContext())) {
            LogUtil.w("WASDK_BASE_5.10.0", "set graph code error - activity not alive. ");
            return;
        }

        int visibility = bitmap != null ? View.VISIBLE : View.GONE;
        graphCodeLayout.setVisibility(visibility);
        verificationCodeEditText.getText().clear();
        graphCodeImage.setImageBitmap(bitmap);
    }
}
