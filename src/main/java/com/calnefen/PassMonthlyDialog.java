/*
 * Debug dialog that shows a simulated monthly pass record and lets the tester flip it between
 * active and inactive. The active flag and the formatted record are persisted under two preference
 * keys, so the next opening shows the last choice.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;

import com.calnefen.bean.UWPassPlatformInfo;
import com.calnefen.common.utils.TextSpanBuilder;

/**
 * 月卡信息展示对话框。
 */
public class PassMonthlyDialog extends DebugLogDialog {

  private final String title;
  private final String content;
  private UWPassPlatformInfo passInfo;

  public PassMonthlyDialog(Context context, String title, String content) {
    super(context);
    this.title = title;
    this.content = content;
  }

  /**
   * Overwrites the passInfo built in onCreate, logs it and stores its formatted text; an active
   * pass expires three days from now, 3*24*60*60*1000 = 259200000, which fits in int before being
   * added to the long clock value.
   */
  private void applyPassState(boolean active) {
    if (active) {
      passInfo.setPassStatus(1);
      passInfo.setSubscribeStatus(1);
      passInfo.setPassExpireDays(3);
      passInfo.setPassExpireTimestamp(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000);
    } else {
      passInfo.setPassStatus(0);
      passInfo.setSubscribeStatus(0);
      passInfo.setPassExpireDays(0);
      passInfo.setPassExpireTimestamp(0L);
    }

    appendMainLog(TextSpanBuilder.create()
        .appendTitle("已返回 " + (active ? "'已激活'" : "'未激活'") + " 月卡信息")
        .appendBlue("接下来请在UWingSDK.Pass.getPassInfo接口中获取最新的月卡信息，"
            + " 'UWPassPlatformInfo.getPassStatus()==1' 为月卡 '已激活' 状态，其他情况为月卡 '未激活' 状态")
        .newLine()
        .appendPlain("月卡信息：")
        .appendBlack(FormatUtils.format(passInfo.toString()))
        .build());

    AppPreferences.getInstance().putString("usdk_monthly_user_info", FormatUtils.format(passInfo.toString()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(title);

    // Defaults to true, so a first opening offers to deactivate.
    boolean isActive = AppPreferences.getInstance().getBoolean("usdk_monthly_user_active", true);
    String toggleLabel = isActive ? "取消激活" : "激活月卡";

    setLeftButton("关闭", v -> dismiss());
    setRightButton(toggleLabel, v -> {
      // The target state comes from the flag read at creation, and the button label is not changed
      // after a tap.
      boolean newState = !isActive;
      applyPassState(newState);
      AppPreferences.getInstance().putBoolean("usdk_monthly_user_active", newState);
      showCloseButton();
    });

    passInfo = new UWPassPlatformInfo();
    passInfo.setPassStatus(1);
    passInfo.setSubscribeStatus(1);
    passInfo.setPassExpireDays(3);
    passInfo.setPassExpireTimestamp(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000);

    // Falls back to the active record just built when nothing has been stored yet.
    String monthlyInfo = AppPreferences.getInstance()
        .getString("usdk_monthly_user_info", FormatUtils.format(passInfo.toString()));

    appendMainLog(TextSpanBuilder.create()
        .appendTitle(content)
        .appendPlain("月卡信息：")
        .appendBlack(monthlyInfo)
        .newLine()
        .appendBlack("点击下方\"" + toggleLabel + "\"，可以模拟返回对应用户的月卡信息")
        .build());
  }
}
