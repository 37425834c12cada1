/*
 * Builds a test menu that fires a UWAccountCallback's methods directly, and logs what the game
 * should do in each one. The buttons depend on the callback type: a UWAccountCallbackV2 gets a
 * single logout-and-return button, any other callback gets switch-account and delete-account
 * buttons, and both get bind-account. A separate section opens CpApiTestDialog in place of this
 * dialog. After any account action, the overridden showCloseButton disables and grays every
 * button.
 */
package com.calnefen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnefen.bean.UWLoginResult;
import com.calnefen.callback.UWAccountCallback;
import com.calnefen.callback.UWAccountCallbackV2;
import com.calnefen.common.utils.TextSpanBuilder;
import com.calnefen.core.CalneFen;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceDialog extends OptionDialog {

    /**
     * Supplied by the caller and never replaced; its runtime type decides which buttons
     * buildContent adds.
     */
    private final UWAccountCallback accountCallback;

    public CustomerServiceDialog(Context context, UWAccountCallback accountCallback) {
        super(context);
        this.accountCallback = accountCallback;
    }

    @Override
    public void buildContent(LinearLayout layout) {
        boolean isV2 = accountCallback instanceof UWAccountCallbackV2;
        Logger.logDebug("UWAccountCallbackV2: " + isV2);

        // 设置账号相关按钮
        List<Pair<String, View.OnClickListener>> items = new ArrayList<>();
        if (isV2) {
            items.add(new Pair<>("退出游戏\n并回到游戏登录界面", (button) -> {
                // Logs out through the SDK before firing the callback, so the game's handler runs
                // after logout.
                CalneFen.User.logout(SdkGlobals.getTopActivity());
                ((UWAccountCallbackV2) accountCallback).onBackToGameLoginPage();

                showCloseButton();
                appendMainLog(TextSpanBuilder.create()
                        .appendTitle("调用成功")
                        .appendBlue("接下来请在 'onBackToGameLoginPage' 回调中执行 '退出游戏回到游戏登录界面' 逻辑")
                        .build());

            }));
        } else {
            items.add(new Pair<>("切换账号", (button) -> {
                UWLoginResult loginResult = SdkGlobals.getLoginResult();
                // Reports a switch to the current login's own userId and token with an empty
                // Bundle, so a login result must already be present.
                accountCallback.onSwitchAccount(loginResult.getUserId(), loginResult.getToken(), new Bundle());

                showCloseButton();
                appendMainLog(TextSpanBuilder.create()
                        .appendTitle("切换账号成功")
                        .appendBlue("接下来请在 'onSwitchAccount' 回调中执行 '回到游戏登录界面' 逻辑，" +
                                "并在登录页重新登录")
                        .build());
            }));
            items.add(new Pair<>("账号注销", (button) -> {
                CalneFen.User.logout(SdkGlobals.getTopActivity());
                accountCallback.onDeleteAccount();

                showCloseButton();
                appendMainLog(TextSpanBuilder.create()
                        .appendTitle("账号注销成功")
                        .appendBlue("接下来请在 'onDeleteAccount' 回调中执行 '退出游戏回到登录页' 逻辑")
                        .build());
            }));
        }
        items.add(new Pair<>("绑定账号", (button) -> {
            // Always reports a successful bind with the fixed channel "GOOGLE".
            accountCallback.onBindAccount(true, "GOOGLE", new Bundle());

            showCloseButton();
            appendMainLog(TextSpanBuilder.create()
                    .appendTitle("绑定账号成功")
                    .appendBlue("如果需要绑定发奖励，则接下来请在 'onBindAccount' 回调中执行 '给用户发放奖励' 逻辑")
                    .build());
        }));
        addButtons(layout, " \"客户中心\" 回调测试：", items);

        // 设置CP接口测试相关按钮
        items = new ArrayList<>();
        items.add(new Pair<>("CP接口测试\n(礼包发货，充值中心等所有相关接口)", (button) -> {
            // Built from getContext() and shown before this dialog is dismissed.
            new CpApiTestDialog(getContext()).show();

            // 关闭自己
            dismiss();
        }));
        addButtons(layout, " \"CP接口\" 测试：", items);

        // 在列表末尾添加间距
        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 10));
        layout.addView(divider);

        super.buildContent(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("客服中心");
        // The casts pick the String/OnClickListener overload; both values are null.
        setLeftButton((String) null, (View.OnClickListener) null);
        setRightButton("返回", (button) -> {
            dismiss();
        });

        appendMainLog(TextSpanBuilder.create()
                .appendBlack("请点击相关按钮开始对应功能测试")
                .newLine()
                .build());
    }

    @Override
    protected void showCloseButton() {
        // Unlike CpApiTestDialog, this leaves every button disabled and gray, so one instance runs
        // one action before it must be reopened.
        super.showCloseButton();

        for (TextView textView : getButtons()) {
            textView.setEnabled(false);
            textView.setBackgroundColor(Color.GRAY);
        }
    }
}
