/*
 * Tracks failed email-login attempts and freezes email login for two hours once five failures
 * accumulate. recordFailureTimes increments the stored count. It then either freezes and shows the
 * lock-out dialog or, from the third failure on, shows a warning with the attempts left. isFrozen
 * compares the stored unfreeze timestamp with the clock, and reset clears both values. Both values
 * are kept only in the "wa_sdk_config" preference store, never in fields, so every call rereads
 * them.
 */
package com.wa.sdk.wa.common.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginEmailLimitHelper {
    /**
     * 允许登录失败的最大次数
     */
    private static final int MAX_FAILURE_TIMES = 5;
    /**
     * 达到该次数后开始提示警告
     */
    private static final int WARNING_FAILURE_TIMES = 3;
    /**
     * 密码冻结时间
     */
    private static final long FREEZE_MILLISECOND = 2 * 60 * 60 * 1000;

    /**
     * Used to build both dialogs, so it must be a context that can host an AlertDialog, such as an
     * Activity.
     */
    private final Context mContext;
    private final WASharedPrefHelper mSpHelper;

    /**
     * 邮箱登录密码错误次数限制处理
     * @param context context
     */
    public LoginEmailLimitHelper(Context context){
        mContext = context;
        mSpHelper = WASharedPrefHelper.newInstance(context,"wa_sdk_config");
    }

    /**
     * 保存失败次数
     * @param failureTimes failureTimes
     */
    private void saveFailureTimes(int failureTimes){
        mSpHelper.saveInt("sp_key_login_email_failure_times",failureTimes);
    }

    /**
     * 获取已失败的次数
     * @return failedTimes
     */
    private int getFailureTimes(){
        return mSpHelper.getInt("sp_key_login_email_failure_times", 0);
    }

    /**
     * 是否超过警告
     * @return return
     */
    private boolean isWarnFailureTimes(){
        return getFailureTimes() >= WARNING_FAILURE_TIMES;
    }

    /**
     * 保存冻结的时间
     * @param frozenTime frozenTime
     */
    private void saveFrozenTime(long frozenTime){
        mSpHelper.saveLong("sp_key_login_email_frozen_time",frozenTime);
    }

    /**
     * 获取冻结时间
     * @return result
     */
    private long getFrozenTime(){
        return mSpHelper.getLong("sp_key_login_email_frozen_time", 0L);
    }

    /**
     * 是否超过最大失败次数
     * @return result
     */
    private boolean isOverFailureTimes(){
        return getFailureTimes() >= MAX_FAILURE_TIMES;
    }

    /**
     * 展示警告信息
     */
    public void showWarningTips(){
        // The number shown is MAX_FAILURE_TIMES minus the stored count: after the third failure
        // the message gets 2, after the fourth it gets 1.
        String tips = String.format(mContext.getString(R.string.wa_sdk_login_email_fialed_times_limit_warning),MAX_FAILURE_TIMES - getFailureTimes());
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        // Not cancelable, so the user must dismiss it with the OK button, whose null listener
        // simply closes the dialog.
        dialog.setCancelable(false);
        dialog.setMessage(tips);
        dialog.setPositiveButton(R.string.wa_sdk_ok,null);
        dialog.show();
    }

    /**
     * 展示超过限制的提示，告知到啥时候
     */
    public void showOverTips(){
        // Shows the stored unfreeze time to the second, in the device's default time zone and
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(getFrozenTime());
        String formatTime = sdf.format(date);
        String tips = String.format(mContext.getString(R.string.wa_sdk_login_email_fialed_times_limit_reached),formatTime);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setCancelable(false);
        dialog.setMessage(tips);
        dialog.setPositiveButton(R.string.wa_sdk_ok,null);
        dialog.show();
    }

    /**
     * 当前是否无法请求
     * @return result
     */
    public boolean isFrozen(){
        long frozenTime = getFrozenTime();
        long current = System.currentTimeMillis();
        // A stored value of 0, from reset or from the default, is always in the past, so no freeze
        // is in force.
        boolean result = current < frozenTime;
        LogUtil.d(Constants.TAG, "LoginEmailLimitHelper::isFrozen->current:"+current+"  frozen:"+frozenTime+"  result->"+result);
        return result;
    }

    /**
     * 记录一次失败
     */
    public void recordFailureTimes(){
        // Does not consult isFrozen, so a failure recorded during a freeze still counts up from
        // the reset value.
        int times = getFailureTimes();
        saveFailureTimes(times+1);
        // Checked after the save, so the new count is compared: the fifth failure (count 5)
        // freezes, the third and fourth only warn, and the first two show nothing.
        if(isOverFailureTimes()){//超过最大失败限制，直接冻结
            // reset must run before saveFrozenTime because it also writes 0 to the frozen time.
            // The count restarts at 0, so five more failures after the freeze start another one.
            reset();
            long frozenTime = System.currentTimeMillis()+FREEZE_MILLISECOND;
            saveFrozenTime(frozenTime);
            showOverTips();
        }else if(isWarnFailureTimes()){//提示即将达到最大登录失败限制
            showWarningTips();
        }
    }

    /**
     * 重置失败次数和冻结时间
     */
    public void reset(){
        saveFailureTimes(0);
        saveFrozenTime(0);
    }
}
