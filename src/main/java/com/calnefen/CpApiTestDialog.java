/*
 * Drives a test console for the game-side server APIs: each button either sends its request at
 * once or first opens an InputDialog whose confirm handler sends it. Every send goes through
 * startRequest, which locks and grays the buttons, clears the log and highlights the pressed
 * button. It then writes a summary of the key request fields and hands an ApiResultCallback to
 * TestApiRequests. Whatever the outcome, the callback restores the buttons through showCloseButton
 * and logs the result. Events from EventBus are written to the debug log. Input values are kept in
 * AppPreferences so each form reopens prefilled with the last entry.
 */
package com.calnefen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnefen.callback.UWCallback;
import com.calnefen.common.utils.TextSpanBuilder;

import org.json.JSONObject;

/**
 * Test dialog for the CP server APIs. Each button runs one request; while it runs every button is
 * disabled, and any outcome of ApiResultCallback re-enables them through showCloseButton. Events
 * received through EventBusListener update the "processing" text.
 */
public class CpApiTestDialog extends OptionDialog implements EventBusListener {

    /** 最后一次点击的按钮 */
    private View lastClickedView = null;

    public CpApiTestDialog(Context context) {
        super(context);
    }

    /**
     * Graying runs before the highlight so the pressed button is the only colored one. A null
     * argument keeps the previous lastClickedView, which is still highlighted. clearLogs runs
     * here, before the caller writes its request summary, so the summary is not wiped.
     */
    private void startRequest(View button) {
        for (TextView textView : getButtons()) {
            textView.setEnabled(false);
            textView.setBackgroundColor(Color.GRAY);
        }

        clearLogs();
        showProcessing("处理中...");

        if (null != button) {
            lastClickedView = button;
        }
        if (null != lastClickedView) {
            lastClickedView.setBackgroundColor(DialogColors.highlightColor);
        }
    }

    private void showGiftNotifyDialog(View button) {
        // The last gift ID saved on confirm is read back as the field's default, so a repeat test
        // needs no retyping.
        AppPreferences prefs = AppPreferences.getInstance();
        String lastGiftId = prefs.getString("usdk_last_gift_id", "");

        InputDialog.InputDialogListener listener = new InputDialog.InputDialogListener() {
            @Override
            void onConfirm(String[] params) {
                // params follows the order of addField calls, so index 0 is the giftId field.
                String giftId = params[0];
                prefs.putString("usdk_last_gift_id", giftId);

                // Must come before appendMainLog, because startRequest clears the log.
                startRequest(button);

                appendMainLog(TextSpanBuilder.create()
                        .appendPlain("'礼包通知发货' 接口请求中...")
                        .appendPlain("关键请求信息：")
                        .appendBlack("userId：" + SdkGlobals.getLoginResult().getUserId())
                        .appendBlack("serverId：" + SdkGlobals.getRoleInfo().getServerId())
                        .appendBlack("gameUserId：" + SdkGlobals.getRoleInfo().getGameUserId())
                        .appendBlack("giftId：" + giftId)
                        .newLine()
                        .build());

                TestApiRequests.testGiftNotify(giftId, new ApiResultCallback("礼包通知发货",
                        "接下来请完成游戏端礼包发货"));
            }
        };

        InputDialog dialog = new InputDialog(context, "设置 礼包ID 信息");
        dialog.addField("giftId", "约定的礼包ID，从运营处获取", lastGiftId, "礼包ID不能为空");
        dialog.setListener(listener);
        dialog.show();
    }

    private void showPurchaseDialog(View button) {
        AppPreferences prefs = AppPreferences.getInstance();
        // Two separate keys remember the two product IDs; they are written back in onConfirm under
        // the same keys.
        String lastSdkProductId = prefs.getString("usdk_last_cp_order_sdk_product_id", "");
        String lastGameProductId = prefs.getString("usdk_last_cp_order_game_product_id", "");

        InputDialog.InputDialogListener listener = new InputDialog.InputDialogListener() {
            @Override
            void onConfirm(String[] params) {
                // Index 0 is the SDK product ID field and index 1 the game product ID field,
                // matching the two addField calls below.
                String sdkProductId = params[0];
                String gameProductId = params[1];

                prefs.putString("usdk_last_cp_order_sdk_product_id", sdkProductId);
                prefs.putString("usdk_last_cp_order_game_product_id", gameProductId);

                startRequest(button);

                appendMainLog(TextSpanBuilder.create()
                        .appendPlain("'购买礼包(商品)下单' 接口请求中...")
                        .appendPlain("关键请求信息：")
                        .appendBlack("userId：" + SdkGlobals.getLoginResult().getUserId())
                        .appendBlack("serverId：" + SdkGlobals.getRoleInfo().getServerId())
                        .appendBlack("gameUserId：" + SdkGlobals.getRoleInfo().getGameUserId())
                        .appendBlack("waProductId：" + sdkProductId)
                        .appendBlack("gameProductId：" + gameProductId)
                        .newLine()
                        .build());


                TestApiRequests.createGiftOrder(sdkProductId, gameProductId,
                        new ApiResultCallback("购买礼包(商品)下单"));
            }
        };

        InputDialog dialog = new InputDialog(context, "设置 下单商品 信息");
        dialog.addField("waProductId（对应档位的SDK商品ID）",
                "SDK商品(对应档位)ID\n示例：waProductId_1 （从运营处获取）", lastSdkProductId, "SDK商品ID 不能为空");
        dialog.addField("gameProductId", "游戏礼包(商品)ID", lastGameProductId, "游戏礼包(商品)ID 不能为空");
        dialog.setListener(listener);
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These six keys must match the unregister calls in onDetachedFromWindow; a key added only
        // here leaves this dialog registered after it closes.
        EventBus eventBus = EventBus.getInstance();
        eventBus.register("EVENT_API_TEST_GIFT_NOTIFY", this);
        eventBus.register("API_TEST_QUERY_SERVER_ROLE", this);
        eventBus.register("API_TEST_QUERY_PURCHASABLE_GIFTS", this);
        eventBus.register("API_TEST_CREATE_GIFT_ORDER", this);
        eventBus.register("EVENT_API_TEST_PAY_NOTIFY", this);
        eventBus.register("EVENT_API_TEST_ADMOB_NOTIFY", this);

        setTitle("CP接口测试");

        // Runs showCloseButton once at creation so the buttons start enabled, with lastClickedView
        // still null and so no highlight.
        showCloseButton();

        appendMainLog(TextSpanBuilder.create()
                .appendBlack("请点击相关按钮开始对应接口测试")
                .newLine()
                .build());
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus eventBus = EventBus.getInstance();
        eventBus.unregister("EVENT_API_TEST_GIFT_NOTIFY", this);
        eventBus.unregister("API_TEST_QUERY_SERVER_ROLE", this);
        eventBus.unregister("API_TEST_QUERY_PURCHASABLE_GIFTS", this);
        eventBus.unregister("API_TEST_CREATE_GIFT_ORDER", this);
        eventBus.unregister("EVENT_API_TEST_PAY_NOTIFY", this);
        eventBus.unregister("EVENT_API_TEST_ADMOB_NOTIFY", this);
        // Unregistering happens before the superclass detach, so no event reaches onEvent while
        // the dialog is being torn down.
        super.onDetachedFromWindow();
    }

    @Override
    public void buildContent(LinearLayout layout) {
        addMessage(layout, "礼包相关:");
        // The method reference receives the pressed view, which the confirm handler later passes
        // to startRequest for highlighting.
        addButton(layout, "礼包通知发货\n（预注册礼包、浮窗每日礼包、浮窗广告礼包）",
                CpApiTestDialog.this::showGiftNotifyDialog);
        addMessage(layout, "充值中心相关:");
        addButton(layout, "查询区服角色", (button) -> {
            startRequest(button);

            appendMainLog(TextSpanBuilder.create()
                    .appendPlain("'查询区服角色' 接口请求中...")
                    .appendPlain("关键请求信息：")
                    .appendBlack("userId：" + SdkGlobals.getLoginResult().getUserId())
                    .newLine()
                    .build());
            TestApiRequests.queryServerRole(new ApiResultCallback("查询区服角色"));
        });
        addButton(layout, "查询可购买礼包(商品)列表", (button) -> {
            startRequest(button);

            appendMainLog(TextSpanBuilder.create()
                    .appendPlain("'查询可购买礼包(商品)列表' 接口请求中...")
                    .appendPlain("关键请求信息：")
                    .appendBlack("userId：" + SdkGlobals.getLoginResult().getUserId())
                    .appendBlack("serverId：" + SdkGlobals.getRoleInfo().getServerId())
                    .appendBlack("gameUserId：" + SdkGlobals.getRoleInfo().getGameUserId())
                    .newLine()
                    .build());

            TestApiRequests.queryPurchasableGifts(new ApiResultCallback("查询可购买礼包(商品)列表"));
        });
        addButton(layout, "购买礼包(商品)下单", this::showPurchaseDialog);
        // The int selects the form in showRechargeDialog: 0 gives the fixed-product form without
        // extInfo, 1 the dynamic form with an extInfo field.
        addButton(layout, "充值中心通知发货（固定商品）", (button) -> showRechargeDialog(button, 0));
        addButton(layout, "充值中心通知发货（动态商品）", (button) -> showRechargeDialog(button, 1));

        // 在列表末尾添加间距
        View divider = new View(context);
        // The spacer's height of 10 is in pixels, because LayoutParams takes raw pixels.
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 10));
        layout.addView(divider);

        // Called after the buttons and spacer have been added to the layout.
        super.buildContent(layout);
    }

    @Override
    protected void appendMainLog(SpannableStringBuilder msg) {
        // Auto-scroll is switched off before every append, including the initial prompt from
        // onCreate.
        setAutoScroll(false);
        super.appendMainLog(msg);
    }

    @Override
    protected void showCloseButton() {
        // The superclass runs first, then every button is re-enabled with the standard background.
        // The highlight is reapplied last so the most recently used button stays marked after its
        // request ends.
        super.showCloseButton();

        for (TextView textView : getButtons()) {
            textView.setEnabled(true);
            textView.setBackground(createButtonBackground(false));
        }

        if (null != lastClickedView) {
            lastClickedView.setBackgroundColor(DialogColors.highlightColor);
        }
    }

    private void showRechargeDialog(View button, final int type) {
        AppPreferences prefs = AppPreferences.getInstance();
        String lastProductId = prefs.getString("usdk_last_recharge_product_id", "");

        // Only type 1 adds the second field, so params[1] is read only when showExtInfo is true.
        // For type 0, params has only the product ID.
        final boolean showExtInfo = (1 == type);

        InputDialog.InputDialogListener listener = new InputDialog.InputDialogListener() {
            @Override
            void onConfirm(String[] params) {
                String productId = params[0];
                // A null extInfo makes sendRechargeNotify leave out the extInfo line and makes
                // testWingaPay get null.
                String extInfo = showExtInfo ? params[1] : null;

                prefs.putString("usdk_last_recharge_product_id", productId);

                startRequest(button);

                // Writes the request summary; it comes after startRequest so clearLogs does not
                // erase it.
                sendRechargeNotify(productId, extInfo);

                // 执行充值中心通知发货流程
                TestApiRequests.testWingaPay(productId, extInfo, new ApiResultCallback(
                        "充值中心通知发货", "接下来请完成游戏端发货"));
            }
        };

        InputDialog dialog = new InputDialog(context, "设置 SDK商品ID 信息");
        dialog.addField("productId", "SDK商品ID，从运营处获取", lastProductId, "SDK商品ID不能为空");

        if (showExtInfo) {
            dialog.setMessage("注意：\n" +
                    "1、充值中心通知发货的 payChannel 为 WINGA");
            dialog.addField("extInfo", "透传信息", null, null);
        } else {
            dialog.setMessage("注意：\n" +
                    "1、充值中心通知发货的 payChannel 为 WINGA\n" +
                    "2、固定商品不支持透传信息，请根据商品ID发货");
        }
        dialog.setListener(listener);
        dialog.show();
    }

    private void sendRechargeNotify(String productId, String extInfo) {
        TextSpanBuilder spanBuilder = TextSpanBuilder.create()
                .appendPlain("'充值中心通知发货' 接口请求中...")
                .appendPlain("关键请求信息：")
                .appendBlack("userId：" + SdkGlobals.getLoginResult().getUserId())
                .appendBlack("serverId：" + SdkGlobals.getRoleInfo().getServerId())
                .appendBlack("gameUserId：" + SdkGlobals.getRoleInfo().getGameUserId())
                .appendBlack("productId：" + productId);

        if (null != extInfo) {
            spanBuilder.appendBlack("extInfo：" + extInfo);
        }
        // The channel line is always appended, after the optional extInfo.
        spanBuilder.appendBlack("payChannel：WINGA")
                .newLine();
        appendMainLog(spanBuilder.build());
    }

    /**
     * Inner class, so each result updates this dialog's buttons and log. Every outcome calls
     * showCloseButton before logging, which releases the lock set by startRequest.
     */
    private class ApiResultCallback extends UWCallback<JSONObject> {

        private final String apiName;
        private final String hintText;

        public ApiResultCallback(String apiName) {
            // Default hint for requests whose response the tester must inspect, such as the two
            // queries and order creation.
            this(apiName, "接下来请按照接入要求，检查返回内容是否正确");
        }

        public ApiResultCallback(String apiName, String hintText) {
            this.apiName = apiName;
            this.hintText = hintText;
        }

        @Override
        public void onSuccess(int code, String msg, JSONObject result) {
            showCloseButton();

            appendMainLog(TextSpanBuilder.buildInfoMessage("'" + apiName + "' 接口返回正常",
                    hintText, msg, "", null));
        }

        @Override
        public void onCancel() {
            showCloseButton();

            appendMainLog(TextSpanBuilder.create()
                    .appendPlain("'" + apiName + "' 请求取消")
                    .build());
        }

        @Override
        public void onError(int code, String error, JSONObject result, Throwable t) {
            showCloseButton();

            appendMainLog(TextSpanBuilder.buildErrorMessage("'" + apiName + "' 接口接入异常，请检查接口返回内容，并按提示调整",
                    error, "", code, error, null));
        }
    }

    @Override
    public void onEvent(EventMessage msg) {
        // Only the event's data is used; it is rendered as request parameters in the debug log,
        // not the main log.
        appendDebugLog(TextSpanBuilder.requestParamsText(msg.getData()));
    }
}
