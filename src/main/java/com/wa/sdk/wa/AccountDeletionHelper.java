/*
 * Gates the account-deletion features on the server's client parameter. Each entry point reads
 * isOpenAccountDelete and goes on only when it is 1 or 2. showDeleteRemindDialog also needs the
 * remind flag to be 1 and a top activity; it then shows a reminder whose two buttons map to the
 * callback's success or cancel. deleteAccount hands the user id to
 * AccountDeletionApi.revokeAccountDeletion. startAccountDeletion registers a result handler under
 * the AccountDeletion request code, then launches WAAccountDeletionActivity, and logs the user out
 * when that activity returns RESULT_OK.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAActivityLifecycleUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.common.utils.SpannableUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.deletion.ui.WAAccountDeletionActivity;

public final class AccountDeletionHelper {

    /**
     * Lazily set by getInstance; none of the static methods below read it.
     */
    public static AccountDeletionHelper instance;

    public static AccountDeletionHelper getInstance() {
        if (instance == null) {
            synchronized (AccountDeletionHelper.class) {
                if (instance == null) {
                    instance = new AccountDeletionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the dialog has been scheduled. When it returns false,
     * accountSafeCallback is never invoked.
     */
    public static boolean showDeleteRemindDialog(String cancelledUserId, final WACallback<Void> accountSafeCallback) {
        WAParameterResult waParameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        final int isOpen = waParameterResult.getIsOpenAccountDelete();
        final int remind = waParameterResult.getDeletingAccountRemind();

        // Example: isOpen 2 with remind 1 goes on; isOpen 0, or isOpen 1 with remind 0, returns
        // false.
        if (!(isOpen == 1 || isOpen == 2) || remind != 1) {
            LogUtil.d("WASDK_BASE_5.10.0", "账号删除：未开启登录提醒 isOpen:" + isOpen + ",remind:" + remind);
            return false;
        }
        final Activity activity = WAActivityLifecycleUtil.getInstance().getTopActivity();
        if (activity == null) {
            LogUtil.d("WASDK_BASE_5.10.0", "账号删除登录提示异常，未找到Activity");
            return false;
        }

        final String userName = cancelledUserId;
        // The user id is put into the message format here, and later it is found again as a
        // substring and coloured red.
        final String alertcontent = activity.getString(R.string.wasdk_ad_login_alertcontent, userName);
        final String alerttitle = activity.getString(R.string.wasdk_ad_login_alerttitle);
        final String goonlogin = activity.getString(R.string.wasdk_ad_login_goonlogin);
        final String cancellogin = activity.getString(R.string.wasdk_ad_login_cancellogin);
        // The strings are resolved on the calling thread, but the dialog is built and shown on the
        // UI thread, so the method returns true before the dialog appears.
        activity.runOnUiThread(() -> {
            SpannableStringBuilder ssb1 = SpannableUtils.onlySpan(alerttitle)
                    .Color(alerttitle, 0xFF000000)
                    .get();
            // The whole message is black, and the span on the user id overrides that with red.
            SpannableStringBuilder ssb2 = SpannableUtils.onlySpan(alertcontent)
                    .Color(alertcontent, 0xFF000000)
                    .Color(userName, 0xFFFF0000)
                    .get();
            SpannableStringBuilder ssb3 = SpannableUtils.onlySpan(goonlogin)
                    .Color(goonlogin, 0xFF0000FF)
                    .get();
            SpannableStringBuilder ssb4 = SpannableUtils.onlySpan(cancellogin)
                    .Color(cancellogin, 0xFF888888)
                    .get();
            // Because it is not cancelable, back presses and outside touches cannot close it; only
            // the two buttons end it, giving onSuccess or onCancel on a non-null callback.
            final AlertDialog dialog = new AlertDialog.Builder(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(alerttitle)
                    .setMessage(ssb2)
                    .setCancelable(false)
                    .setPositiveButton(ssb3, (d, which) -> {
                        if (accountSafeCallback != null) {
                            accountSafeCallback.onSuccess(200, null, null);
                        }
                    })
                    .setNegativeButton(ssb4, (d, which) -> {
                        if (accountSafeCallback != null) {
                            accountSafeCallback.onCancel();
                        }
                    })
                    .show();
        });
        return true;
    }

    /**
     * Reports error 400 through the callback when the feature is off; a null callback gets
     * nothing.
     */
    public static void deleteAccount(String cancelledUserId, final WACallback callback) {
        WAParameterResult waParameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        final int isOpen = waParameterResult.getIsOpenAccountDelete();
        if (isOpen == 1 || isOpen == 2) {
            AccountDeletionApi.revokeAccountDeletion(cancelledUserId, callback);
        } else {
            if (callback != null) {
                callback.onError(400, "account deletion function is close", null, null);
            }
        }
    }

    /**
     * Preconditions are checked in order: first the feature is enabled (isOpen 1 or 2), then a
     * user is logged in. Either failure gives onError 400 and starts no activity.
     */
    public static void startAccountDeletion(Activity activity, final WACallback callback) {
        WAParameterResult waParameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        final int isOpen = waParameterResult.getIsOpenAccountDelete();
        if (isOpen == 1 || isOpen == 2) {

            if (!WASdkProperties.getInstance().isLogin()) {
                if (callback != null) {
                    callback.onError(400, "user not login", null, null);
                }
                return;
            }

            // The handler is registered before startActivityForResult, so the result delivered
            // under this request code can find it.
            int requestCode = WACallbackManagerImpl.RequestCodeOffset.AccountDeletion.toRequestCode();
            WACallbackManager.getInstance().registerCallbackImpl(requestCode, (resultCode, data) -> {
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        if (callback != null) {
                            callback.onCancel();
                        }
                        break;
                    // WAUserProxy.logout is invoked before the callback is told of success.
                    case Activity.RESULT_OK:
                        // 删除成功，注销登录
                        WAUserProxy.logout();
                        if (callback != null) {
                            callback.onSuccess(200, "success", null);
                        }
                        break;
                    // Any result code other than canceled or OK becomes onError 400.
                    default:
                        if (callback != null) {
                            callback.onError(400, "error", null, null);
                        }
                        break;
                }
                return false;
            });
            Intent intent = new Intent(activity, WAAccountDeletionActivity.class);
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (callback != null) {
                callback.onError(400, "account deletion function is close", null, null);
            }
        }
    }
}
