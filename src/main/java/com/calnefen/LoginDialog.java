/*
 * A test login dialog built on DebugLogDialog. It shows the SDK version and client id, performs a
 * guest login through TestApiRequests.initUsdk when the user taps login, and reports the outcome
 * to UWAbsSdkPlugin. showUnlessAutoLogin is the entry point: if an earlier manual login enabled
 * auto login, it tries a silent login first and continues only on cancel or error. It then checks
 * that onActivityResult forwarding works before showing the dialog. While attached, the dialog
 * listens for "EVENT_API_LOGIN" on EventBus and appends each payload to its debug log.
 */
package com.calnefen;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.calnefen.bean.UWLoginResult;
import com.calnefen.common.utils.TextSpanBuilder;
import com.calnefen.plugin.UWAbsSdkPlugin;

import org.json.JSONObject;

/**
 * Registers itself as an EventBus listener in onCreate and unregisters in onDetachedFromWindow.
 */
public class LoginDialog extends DebugLogDialog implements EventBusListener {

    private LoginDialog(Context context) {
        super(context);
        // Keeps the creating context in the inherited context field.
        this.context = context;
    }

    private void requestGuestLogin() {
        // Every outcome calls showCloseButton first, then writes to the log pane and notifies the
        // plugin.
        TestApiRequests.initUsdk(new ResponseHandler() {
            @Override
            public void onSuccess(int code, String msg, JSONObject data) {
                showCloseButton();
                String userId = data.optString("userId");
                String token = data.optString("token");
                data.optInt("apply_delete_status");
                UWLoginResult result = new UWLoginResult();
                result.setUserId(userId);
                result.setToken(token);
                // The platform label is fixed to the guest type because this path only performs
                // guest login.
                result.setPlatform("GUEST_USDK");
                SdkGlobals.setLoginResult(result);
                appendMainLog(TextSpanBuilder.buildInfoMessage(
                        "登录成功",
                        "接下来请在 'onSuccess' 中的 'UWLoginResult' 对象中获取登录信息，并完成 '游戏端登录验证和进入游戏'",
                        "",
                        "登录结果",
                        FormatUtils.format(result.toString())
                ));
                UWAbsSdkPlugin.notifyLoginSuccess(result);
                // A successful manual login turns on auto login for later showUnlessAutoLogin calls.
                AppPreferences.getInstance().putBoolean("usdk_auto_login_enable", true);
            }

            @Override
            public void onCancel() {
                showCloseButton();
                appendMainLog(TextSpanBuilder.create().appendPlain("用户取消登录").build());
                // A cancelled request is reported to the plugin as a login failure, with the same
                // text the cancel button uses.
                UWAbsSdkPlugin.notifyLoginFailed("用户取消登录");
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                showCloseButton();
                appendMainLog(TextSpanBuilder.buildErrorMessage(
                        "请求失败",
                        "", "",
                        code, msg, null
                ));
                UWAbsSdkPlugin.notifyLoginFailed("请求失败 (" + code + "): " + msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered at creation and removed when the window detaches, so events that arrive after
        // the dialog closes do not reach it.
        EventBus.getInstance().register("EVENT_API_LOGIN", this);
        setTitle("登录");
        setRightButton("登录", v -> {
            showProcessing("登录中...");
            requestGuestLogin();
        });
        // Cancelling reports a failure before dismissing, so the plugin always gets an outcome.
        setLeftButton("取消", v -> {
            UWAbsSdkPlugin.notifyLoginFailed("用户取消登录");
            dismiss();
        });
        // false leaves the new-account marker off the client id line.
        showDebugInfo(false);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getInstance().unregister("EVENT_API_LOGIN", this);
        super.onDetachedFromWindow();
    }

    public static void showUnlessAutoLogin(Context context) {
        // The callback runs only when auto login is off, cancelled or failed; after a successful
        // auto login no dialog is shown.
        autoLogin(() -> {
            // 启动测试页面检测是否已接入 onActivityResult，未接入时先弹窗提示再显示登录框
            ActivityResultHelper.launchSplashForTest();
            // The flag is read 500 ms after the test page is launched, so a result forwarded later
            // than that still triggers the warning.
            UWAbsSdkPlugin.runOnUiThreadDelayed(() -> {
                if (!ActivityResultHelper.isActivityResultReceived()) {
                    // Prefers the tracker's top Activity and falls back to
                    // SdkGlobals.getTopActivity() when the tracker holds none, for example before
                    // init.
                    Context topContext = ActivityLifecycleTracker.getInstance().getTopActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            topContext == null ? SdkGlobals.getTopActivity() : topContext,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                    builder.setTitle("接入异常：");
                    builder.setMessage("请先接入 CalneFen.onActivityResult() 方法，否则无法收到登录回调!");
                    // Confirming or cancelling the warning both open the login dialog, so the
                    // warning never blocks login.
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        LoginDialog dialog2 = new LoginDialog(context);
                        dialog2.show();
                    });
                    builder.setOnCancelListener(dialog -> {
                        LoginDialog dialog2 = new LoginDialog(context);
                        dialog2.show();
                    });
                    builder.show();
                    return;
                }
                // Forwarding works, so the dialog is shown directly.
                LoginDialog dialog2 = new LoginDialog(context);
                dialog2.show();
            }, 500);
        });
    }

    private void showDebugInfo(boolean isNewAccount) {
        // Clearing first lets a second call, after a new client id, replace the text instead of
        // appending to it.
        clearLogs();
        appendMainLog(TextSpanBuilder.create()
                .appendPlain("USDK接入版本：" + SdkGlobals.getSdkVersion())
                .appendPlain("当前设备 ClientId：" + (isNewAccount ? "（新账号）" : ""))
                .appendClickable(SdkGlobals.getClientId())
                .appendBoldRed("如果未加入测试设备，请点击 ClientId 复制给运营添加")
                .newLine()
                .appendLink("如需新建账号，请点击这里", v -> {
                    new InputDialog(getContext(), "新建账号")
                            .setMessage("新建账号会使用新的 clientId，同样需要把新的 clientId 给运营添加测试设备。\n注意：如果卸载重装会丢失新建的账号，恢复默认账号和 clientId")
                            .addField(
                                    "新clientId", "请输入新clientId",
                                    CommonUtils.generateUuid(), "不能为空"
                            )
                            .setListener(new ClientIdInputListener())
                            .show();
                }).newLine().build());
        appendMainLog(TextSpanBuilder.create()
                .appendBlack("请点击 '登录' 按钮开始测试登录功能，默认为游客登录")
                .newLine()
                .build());
    }

    private static void autoLogin(Runnable doOnComplete) {
        // Off by default; only a successful manual login in requestGuestLogin sets it to true.
        if (!AppPreferences.getInstance().getBoolean("usdk_auto_login_enable", false)) {
            doOnComplete.run();
            return;
        }
        // Shown on SdkGlobals.getContext() rather than on the context passed to
        // showUnlessAutoLogin.
        AutoLoginLoadingDialog dialog = AutoLoginLoadingDialog.show(SdkGlobals.getContext(), "登录中...");
        TestApiRequests.initUsdk(new ResponseHandler() {
            @Override
            public void onSuccess(int code, String msg, JSONObject data) {
                dialog.dismiss();
                String userId = data.optString("userId");
                String token = data.optString("token");
                data.optInt("apply_delete_status");
                UWLoginResult result = new UWLoginResult();
                result.setUserId(userId);
                result.setToken(token);
                result.setPlatform("GUEST_USDK");
                SdkGlobals.setLoginResult(result);
                // On success doOnComplete is not run, so the login dialog is skipped and the toast
                // is the only visible result.
                UWAbsSdkPlugin.notifyLoginSuccess(result);
                ToastUtil.showShortToast("自动登录成功");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                ToastUtil.showShortToast("自动登录已取消");
                doOnComplete.run();
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                dialog.dismiss();
                ToastUtil.showShortToast("自动登录失败：" + code + "," + msg);
                doOnComplete.run();
            }
        });
    }

    @Override
    public void onEvent(EventMessage message) {
        // The event payload is rendered by TextSpanBuilder.requestParamsText into the debug log.
        appendDebugLog(TextSpanBuilder.requestParamsText(message.getData()));
    }

    /**
     * 校验并保存新建账号的 clientId
     */
    class ClientIdInputListener extends InputDialog.InputDialogListener {

        @Override
        public boolean onValidate(String[] contents) {
            // Requires exactly 32 lowercase letters or digits, so an uppercase or dashed id fails
            // with a toast; the parent's validation runs only when the pattern matches.
            if (!contents[0].matches("[0-9a-z]{32}")) {
                ToastUtil.showShortToast("请输入规范的32位clientId，只允许存在小写字母和数字");
                return false;
            }
            return super.onValidate(contents);
        }

        @Override
        void onConfirm(String[] contents) {
            // Stores the new id under "usdk_client_id" and rebuilds the info text with the
            // new-account marker.
            AppPreferences.getInstance().putString("usdk_client_id", contents[0]);
            showDebugInfo(true);
            ToastUtil.showShortToast("新建账号成功，请先添加测试设备");
        }
    }
}
