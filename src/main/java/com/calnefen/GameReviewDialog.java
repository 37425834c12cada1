/*
 * A debug dialog for testing the game-review reward flow. Tapping its right button reports success
 * to the supplied callback and logs what the game should do next.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;

import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.common.utils.TextSpanBuilder;

public class GameReviewDialog extends DebugLogDialog {

    UWGameReviewCallback callback;

    public GameReviewDialog(Context context, UWGameReviewCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("游戏评价");
        setLeftButton(null, null);
        setRightButton("提交好评", v -> {
            // The click handler shows the close button, calls the callback's onSuccess with the
            // fixed value 1, and only then logs the follow-up instructions.
            showCloseButton();
            // 提交好评并处理回调
            callback.onSuccess(1);
            appendMainLog(TextSpanBuilder.create()
                    .appendTitle("提交好评成功")
                    .appendBlue("接下来请在 'onSuccess' 回调中判断 'action' 为 'UWGameReviewCallback.ACTION_COMMENT' 时，" +
                            "执行 '发放与运营约定好的奖励内容' 逻辑（注：奖励发放过程游戏端自行处理即可，无需通过 SDK）")
                    .build());
        });

        // This prompt is logged when the dialog is created, before any click.
        appendMainLog(TextSpanBuilder.create()
                .appendBlack("请点击 '提交好评' 按钮开始测试好评发奖功能")
                .newLine()
                .build());
    }

}
