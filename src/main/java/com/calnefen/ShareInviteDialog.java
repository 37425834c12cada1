/*
 * Debug dialog that reports a share-invite call as successful. On creation it sets its title and
 * buttons, writes log entries, resets a stored unread count to zero and calls the callback's
 * onSuccess with 200. The right button raises a stored invited-friends counter by one and logs the
 * new value.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;

import com.calnefen.callback.UWCallback;
import com.calnefen.common.utils.TextSpanBuilder;

public class ShareInviteDialog extends DebugLogDialog {
    private final UWCallback callback;

    public ShareInviteDialog(Context context, UWCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setTitle("分享邀请链接");
        setLeftButton("关闭", view -> {
            dismiss();
        });

        setRightButton("增加邀请人数", view -> {
            AppPreferences preferences = AppPreferences.getInstance();
            // A missing key reads as 0, so the first press stores 1.
            int invitedFriendsCount = preferences.getInt("usdk_invited_friends_count", 0) + 1;
            preferences.putInt("usdk_invited_friends_count", invitedFriendsCount);

            appendMainLog(TextSpanBuilder
                    .create()
                    .appendBlack("邀请好友人数增加成功，当前：" + invitedFriendsCount)
                    .build());
        });

        AppPreferences.getInstance().putInt("usdk_aihelp_unread_count", 0);
        appendMainLog(TextSpanBuilder.create().appendTitle("调用分享邀请链接成功").newLine().build());
        appendMainLog(TextSpanBuilder
                .create()
                .appendBlack("如有需要，可以点击 '增加邀请人数' 按钮开始测试 获取已邀请人数 功能")
                .newLine()
                .build());

        // The callback fires only after the views and log entries are set up; a null callback is
        // skipped.
        if (this.callback != null) {
            this.callback.onSuccess(200, "success", null);
        }
    }
}
