/*
 * Debug dialog that reports the stored pass-UI switch and offers a link that turns it off,
 * persisting false under usdk_enbale_pass.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;

import com.calnefen.common.utils.TextSpanBuilder;

/**
 * 月卡 UI 开关测试对话框。
 */
public class PassUiDialog extends DebugLogDialog {

  private final String title;
  private final String content;

  public PassUiDialog(Context context, String title, String content) {
    super(context);
    this.title = title;
    this.content = content;
  }

  private void disablePassUI() {
    appendMainLog(TextSpanBuilder.create()
        .appendTitle("已返回'已关闭'月卡UI功能")
        .appendBlue("接下来请在游戏内屏蔽sdk月卡入口，"
            + " 'CalneFen.Pass.isOpenPassUI()==true' 为月卡UI '已开启' 状态，否则为月卡UI '未开启' 状态")
        .newLine()
        .appendPlain("月卡UI信息：")
        .appendBlack("isOpenPassUI：false ")
        .build());
    // Only ever writes false; nothing in this dialog sets the switch back to true, and the log
    // above shows false whatever the prior value was.
    AppPreferences.getInstance().putBoolean("usdk_enbale_pass", false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(title);
    showCloseButton();

    // A missing key reads as true, so the UI counts as open until the link is used.
    boolean isOpen = AppPreferences.getInstance().getBoolean("usdk_enbale_pass", true);

    appendMainLog(TextSpanBuilder.create()
        .appendTitle(content)
        .newLine()
        .appendPlain("月卡UI信息：")
        .appendBlack("isOpenPassUI：" + isOpen)
        .newLine()
        .appendLink("如需关闭月卡UI功能，请点击此处", v -> disablePassUI())
        .build());
  }
}
