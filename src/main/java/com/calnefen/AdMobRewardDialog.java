/*
 * Drives a debug dialog that sends a simulated AdMob rewarded-ad delivery notice for the adName
 * and extInfo it was opened with. onCreate registers for the admob-notify event topic, logs those
 * inputs and wires the right button to an input dialog for reward item and amount. On confirm the
 * values are saved as next time's defaults and passed to sendRewardNotify, which builds a
 * UWAdMobAdsInfo and calls TestApiRequests.testAdMobNotify. The result goes to the main log, and
 * request parameters published on the topic are echoed to the debug log until the dialog leaves
 * the window.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;

import com.calnefen.callback.UWCallback;
import com.calnefen.common.bean.UWAdMobAdsInfo;
import com.calnefen.common.utils.TextSpanBuilder;

import org.json.JSONObject;

/**
 * 谷歌AdMob广告激励通知 Dialog
 */
public class AdMobRewardDialog extends DebugLogDialog implements EventBusListener {

    /**
     * Set once at construction, shown in the opening log and copied unchanged into every notify
     * request.
     */
    private final String adName;
    private final String extInfo;

    public AdMobRewardDialog(Context context, String adName, String extInfo) {
        super(context);
        this.adName = adName;
        this.extInfo = extInfo;
    }

    /**
     * Defaults come from the last confirmed input: an empty item and an amount of "1" on first
     * use.
     */
    private void showRewardSettingDialog() {
        AppPreferences prefs = AppPreferences.getInstance();
        String lastRewardItem = prefs.getString("usdk_last_reward_item", "");
        String lastRewardAmount = prefs.getString("usdk_last_reward_amount", "1");

        InputDialog.InputDialogListener listener = new InputDialog.InputDialogListener() {

            @Override
            public boolean onValidate(String[] values) {
                // Index 1 is rewardAmount because of the addField order below, with rewardItem at
                // index 0. A refused amount shows a toast and returns false; anything else is left
                // to the listener's default validation.
                if (!CommonUtils.isDigits(values[1])) {
                    ToastUtil.showShortToast("rewardAmount 格式错误，请输入整数");
                    return false;
                }
                return super.onValidate(values);
            }

            @Override
            void onConfirm(String[] values) {
                String rewardItem = values[0];
                String rewardAmount = values[1];
                // Saved before the request, so the next dialog prefills these values even if the
                // notify fails.
                prefs.putString("usdk_last_reward_item", rewardItem);
                prefs.putString("usdk_last_reward_amount", rewardAmount);
                appendMainLog(TextSpanBuilder.create()
                        .appendPlain("输入参数：")
                        .appendBlack("rewardItem: " + rewardItem)
                        .appendBlack("rewardAmount: " + rewardAmount)
                        .newLine()
                        .build());
                // The processing state stays until one of the callbacks below calls
                // showCloseButton.
                showProcessing("通知中...");
                sendRewardNotify(rewardItem, rewardAmount);
            }
        };

        // The order of the two addField calls fixes the array indexes used in onValidate and
        // onConfirm.
        new InputDialog(getContext(), "设置 AdMob激励广告奖励 信息")
                .addField("rewardItem", "请输入奖励物品ID\n（具体从运营处 'SDK后台AdMob管理' 中获取）", lastRewardItem, "奖励信息不能为空")
                .addField("rewardAmount", "请输入奖励物品数量\n（一般为1）", lastRewardAmount, "数量不能为空")
                .setListener(listener)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The topic must match the one in onDetachedFromWindow so the same listener is removed
        // there.
        EventBus.getInstance().register("EVENT_API_TEST_ADMOB_NOTIFY", this);

        setTitle("激励广告");
        setRightButton("通知发货", v -> showRewardSettingDialog());
        setLeftButton("关闭", v -> dismiss());
        appendMainLog(TextSpanBuilder.create()
                .appendBlack("请点击 '通知发货' 按钮开始测试激励广告发货功能")
                .newLine()
                .appendPlain("传入的参数:")
                .appendBlack("adName: " + adName)
                .appendBlack("extInfo: " + extInfo)
                .newLine()
                .build());
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getInstance().unregister("EVENT_API_TEST_ADMOB_NOTIFY", this);
        super.onDetachedFromWindow();
    }

    private void sendRewardNotify(String rewardItem, String rewardAmount) {
        UWAdMobAdsInfo rewardInfo = new UWAdMobAdsInfo();
        rewardInfo.setAdName(adName);
        rewardInfo.setRewardItem(rewardItem);
        rewardInfo.setRewardAmount(rewardAmount);
        rewardInfo.setExtInfo(extInfo);

        // Each outcome (cancel, error, success) ends by showing the close button and writing one
        // log entry.
        TestApiRequests.testAdMobNotify(rewardInfo, new UWCallback() {

            @Override
            public void onCancel() {
                showCloseButton();
                appendMainLog(TextSpanBuilder.create()
                        .appendPlain("用户取消支付")
                        .build());
            }

            @Override
            public void onError(int errorCode, String errorMessage, Object dataObject, Throwable throwable) {
                // The untyped overrides cast dataObject and forward to the JSONObject overloads
                // declared in this same anonymous class.
                onError(errorCode, errorMessage, (JSONObject) dataObject, throwable);
            }

            @Override
            public void onSuccess(int errorCode, String errorMessage, Object dataObject) {
                onSuccess(errorCode, errorMessage, (JSONObject) dataObject);
            }

            public void onError(int errorCode, String errorMessage, JSONObject jsonObject, Throwable throwable) {
                showCloseButton();
                appendMainLog(TextSpanBuilder.buildErrorMessage(
                        "AdMob激励广告奖励通知接口接入异常，请检查发货接口返回内容，并按提示调整",
                        errorMessage, "", errorCode, errorMessage, null));
            }

            public void onSuccess(int errorCode, String errorMessage, JSONObject jsonObject) {
                showCloseButton();
                appendMainLog(TextSpanBuilder.buildInfoMessage(
                        "AdMob激励广告奖励通知接口接入正常",
                        "接下来请完成游戏端奖励发货", errorMessage, "", null));
            }
        });
    }

    @Override
    public void onEvent(EventMessage event) {
        // Renders the event's data as request parameters so the tester can see what was sent.
        appendDebugLog(TextSpanBuilder.requestParamsText(event.getData()));
    }
}
