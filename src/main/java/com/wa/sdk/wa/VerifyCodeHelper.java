/*
 * Lazily created singleton that starts an SMS verification code request for a phone number.
 * requestVerifyCode rejects an empty or invalid number with a toast and returns null. Otherwise it
 * disables the button, shows the 60-second wait text, posts message 1 to the caller's Handler one
 * second later, and returns the task from sendMobileValidateCode.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAUtil;

import java.util.Locale;

public final class VerifyCodeHelper {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile VerifyCodeHelper instance = null;

    public boolean isCounting = false;

    public static VerifyCodeHelper getInstance() {
        if (instance == null) {
            synchronized (VerifyCodeHelper.class) {
                if (instance == null) {
                    instance = new VerifyCodeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 在对应位置调试该方法，实现获取获证码功能
     *
     * @param activity    activity 对象
     * @param mHandler    mHandler 处理器
     * @param verCodeBtn  获取验证码那个 Button
     * @param smsTMPL     短信模板，可得到不同的验证码正文
     * @param phoneNumber 电话号码
     * @return 成功，则返回 HttpPostTask 对象，失败返回 null
     */
    public final HttpPostTask requestVerifyCode(FragmentActivity activity, Handler mHandler, Button verCodeBtn, int smsTMPL, String phoneNumber) {
        //手机号为空
        if (StringUtil.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_is_empty);
            return null;
        }

        if (!WAUtil.verifyMobile(phoneNumber)) {
            Toast.makeText(activity, R.string.wa_sdk_please_enter_right_phone, Toast.LENGTH_SHORT).show();
            return null;
        }

        String needTime = activity.getString(R.string.wa_sdk_request_validate_code_need_time);
        int wait = 60;
        // The button is disabled and the countdown message is queued before the request starts;
        // ValidateCodeCallback receives the same button and Handler.
        verCodeBtn.setEnabled(false);
        verCodeBtn.setText(String.format(Locale.getDefault(), needTime, String.valueOf(wait)));
        // The message carries what=1, arg1=60 and the button as obj; the Handler takes it from
        // there.
        Message msg = mHandler.obtainMessage(1, wait, 0);
        msg.obj = verCodeBtn;
        mHandler.sendMessageDelayed(msg, 1000);

        return UserAuthManager.getInstance().sendMobileValidateCode(phoneNumber, smsTMPL, new ValidateCodeCallback(this, activity, verCodeBtn, mHandler));
    }

}
