/*
 * Debug dialog that simulates opening the AiHelp support screen: on creation it resets the stored
 * unread count to zero and logs that, and its right button raises that count by one per tap.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;

import com.calnefen.common.utils.TextSpanBuilder;

/**
 * AiHelp 打开 / 未读消息数测试对话框。
 */
public class AiHelpDialog extends DebugLogDialog {

  public AiHelpDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("AiHelp 客服");

    setLeftButton("关闭", v -> dismiss());
    setRightButton("增加未读消息", v -> {
      // Read, add one, write back; with the count just reset on creation, three taps log 1, 2,
      // then 3, and a missing key counts as 0.
      int count = AppPreferences.getInstance().getInt("usdk_aihelp_unread_count", 0) + 1;
      AppPreferences.getInstance().putInt("usdk_aihelp_unread_count", count);
      appendMainLog(TextSpanBuilder.create()
          .appendBlack("未读消息数增加成功，当前：" + count)
          .build());
    });

    // 重置未读消息计数
    AppPreferences.getInstance().putInt("usdk_aihelp_unread_count", 0);

    appendMainLog(TextSpanBuilder.create()
        .appendTitle("调用打开 AiHelp 客服成功")
        .appendBlue("打开时默认自动阅读所有消息，未读消息已经重置为 0")
        .newLine()
        .build());

    appendMainLog(TextSpanBuilder.create()
        .appendBlack("如有需要，可以点击 '增加未读消息数' 按钮开始测试 AiHelp 的未读消息功能")
        .newLine()
        .build());
  }
}
