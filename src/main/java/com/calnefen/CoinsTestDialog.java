/*
 * Drives a debug dialog that exercises the game's coins change listener, read from
 * UWAbsSdkPlugin.getCoinsChangeListener. It shows the enabled flag and amount stored in app
 * preferences and offers two links. The first link flips the flag through applyCoinsState. The
 * second runs startCoinsPolling, which on the main looper sends five simulated changes three
 * seconds apart, raising the stored amount by 100 each time. The polling state is held in static
 * fields, so every instance shares it and it outlives the dialog. While a run is active, the
 * polling flag blocks both links.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calnefen.bean.UWCoinsPlatformInfo;
import com.calnefen.callback.UWCallback;
import com.calnefen.common.utils.TextSpanBuilder;
import com.calnefen.plugin.UWAbsSdkPlugin;

public class CoinsTestDialog extends DebugLogDialog {

    /**
     * title becomes the dialog title; info heads the first log block.
     */
    private final String title;
    private final String info;


    public CoinsTestDialog(Context context, String title, String info) {
        super(context);
        this.title = title;
        this.info = info;
    }

    /**
     * Created lazily on the main looper and set back to null when a run ends, so each run gets a
     * fresh handler.
     */
    private static Handler handler;
    private static boolean polling;
    private static UWCallback coinsCallback;
    private static Runnable pollRunnable;
    /**
     * Counts the ticks of the current run and is reset to 0 after the fifth.
     */
    private static int pollCount;

    /**
     * Logs the new state, stores it, then pushes a UWCoinsPlatformInfo carrying the stored amount
     * to the game's listener with code 200.
     */
    private void applyCoinsState(boolean enableCoins) {
        long coinsAmount = AppPreferences.getInstance().getLong("usdk_coins_amount", 0);
        TextSpanBuilder spanBuilder = TextSpanBuilder.create();
        spanBuilder.appendTitle("已返回 " + (enableCoins ? "'已开启'" : "'已关闭'") + " 代金券功能");
        spanBuilder.appendBlue("接下来请在UWingSDK.Coins.listenCoinsChange接口回调中处理代金券信息变化逻辑，" +
                " 'UWCoinsPlatformInfo.isEnableCoins()==true' 为代金券 '已开启' 状态，否则为代金券 '未开启' 状态");
        spanBuilder.newLine();
        spanBuilder.appendPlain("代金券信息：");
        spanBuilder.appendBlack(enableCoins
                ? "isEnableCoins：true\ncoinsAmount: " + coinsAmount
                : "isEnableCoins：false\ncoinsAmount: " + coinsAmount);
        appendMainLog(spanBuilder.build());
        // Stored before the listener check, so the flag changes even when no listener is
        // registered and only a warning is logged.
        AppPreferences.getInstance().putBoolean("usdk_enable_coins", enableCoins);
        if (UWAbsSdkPlugin.getCoinsChangeListener() != null) {
            UWCoinsPlatformInfo coinsInfo = new UWCoinsPlatformInfo();
            coinsInfo.setEnableCoins(enableCoins);
            coinsInfo.setCoinsAmount(coinsAmount);
            UWAbsSdkPlugin.getCoinsChangeListener().onSuccess(200, "代金券监听回调成功", coinsInfo);
            ToastUtil.showShortToast("代金券信息回调通知成功：" + coinsInfo);
            Logger.logDebug("代金券信息：" + coinsInfo);
        } else {
            appendMainLog(TextSpanBuilder.create()
                    .appendBoldRed("注意：检测到您未设置代金券信息变化监听，请调用UWingSDK.Coins.listenCoinsChange接口实时监听代金券信息的变化")
                    .build());
        }
    }


    /**
     * With no listener, nothing is scheduled and polling stays false, so the links remain usable.
     */
    private void startCoinsPolling() {
        if (UWAbsSdkPlugin.getCoinsChangeListener() != null) {
            polling = true;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            pollRunnable = () -> {
                pollCount++;
                // Each tick saves its amount before the next reads it. Starting from 0, the five
                // ticks send 100, 200, 300, 400 and 500.
                long coinsAmount = AppPreferences.getInstance().getLong("usdk_coins_amount", 0) + 100;
                UWCoinsPlatformInfo coinsInfo = new UWCoinsPlatformInfo();
                coinsInfo.setEnableCoins(true);
                coinsInfo.setCoinsAmount(coinsAmount);
                UWAbsSdkPlugin.getCoinsChangeListener().onSuccess(200, "代金券监听回调成功", coinsInfo);
                // Relies on coinsCallback being set; onCreate sets it before either link can be
                // clicked.
                coinsCallback.onSuccess(200, "代金券信息回调通知成功", coinsInfo);
                ToastUtil.showShortToast("代金券信息回调通知成功：" + coinsInfo);
                Logger.logDebug("代金券信息：" + coinsInfo);
                AppPreferences.getInstance().putLong("usdk_coins_amount", coinsAmount);
                // pollCount is 1 to 4 here on the first four ticks, so the fifth tick is the last.
                if (pollCount < 5) {
                    handler.postDelayed(pollRunnable, 3000);
                } else {
                    polling = false;
                    pollCount = 0;
                    if (handler != null && pollRunnable != null) {
                        handler.removeCallbacks(pollRunnable);
                        handler = null;
                    }
                }
            };
            // The first tick runs immediately and the rest follow 3000 ms apart, so a run spans
            // about 12 seconds.
            handler.post(pollRunnable);
        } else {
            appendMainLog(TextSpanBuilder.create()
                    .appendBoldRed("注意：检测到您未设置代金券信息变化监听，请调用UWingSDK.Coins.listenCoinsChange接口实时监听代金券信息的变化")
                    .build());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        // 设置关闭按钮
        showCloseButton();
        // Static, so the most recently created dialog receives ticks, including those of a run
        // started from an earlier dialog.
        setCoinsCallback(new UWCallback() {

            @Override
            public void onSuccess(int errorCode, String errorMessage, Object dataObject) {
                onSuccess(errorCode, errorMessage, (UWCoinsPlatformInfo) dataObject);
            }

            public void onSuccess(int errorCode, String errorMessage, UWCoinsPlatformInfo dataObject) {
                appendMainLog(TextSpanBuilder.create()
                        .appendTitle("代金券信息回调通知成功")
                        .appendBlue("接下来请在UWingSDK.Coins.listenCoinsChange接口回调中处理代金券信息变化逻辑")
                        .appendBlack("isEnableCoins：true\ncoinsAmount: " + dataObject.coinsAmount)
                        .newLine()
                        .build());

            }
        });
        // Defaults are enabled and an amount of 0 when nothing is stored yet.
        boolean enableCoins = AppPreferences.getInstance().getBoolean("usdk_enable_coins", true);
        long coinsAmount = AppPreferences.getInstance().getLong("usdk_coins_amount", 0);
        // The text and the target state are fixed at creation: each click applies the opposite of
        // enableCoins as read here, not the current preference.
        String coinsLinkText = enableCoins ? "如需关闭代金券功能，请点击此处" : "如需开启代金券功能，请点击此处";
        TextSpanBuilder spanBuilder = TextSpanBuilder.create()
                .appendTitle(info).newLine()
                .appendPlain("代金券信息：")
                .appendBlack("isEnableCoins：" + enableCoins + "\ncoinsAmount: " + coinsAmount)
                .newLine()

                .appendLink(coinsLinkText, v -> {
                    if (polling) {
                        // 轮询中
                        ToastUtil.showShortToast("正在触发代金券变化监听，请稍候再试");

                    } else {
                        // 轮询结束
                        applyCoinsState(!enableCoins);
                    }

                })
                .appendLink("如需触发代金券变化监听，请点击此处", v -> {
                    // Reads the preference at click time, so a toggle made through the first link
                    // takes effect here without reopening the dialog.
                    if (AppPreferences.getInstance().getBoolean("usdk_enable_coins", true)) {
                        if (polling) {
                            // 轮询中
                            ToastUtil.showShortToast("正在触发代金券变化监听，请稍候再试");

                        } else {
                            // 轮询结束
                            startCoinsPolling();
                        }

                    } else {
                        ToastUtil.showShortToast("请先开启代金券功能");
                        Logger.logError("代金券功能未开启");

                    }
                });
        appendMainLog(spanBuilder.build());
    }

    /**
     * Replaces any earlier callback; only one is held at a time.
     */
    public static void setCoinsCallback(UWCallback callback) {
        coinsCallback = callback;
    }
}
