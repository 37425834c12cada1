/*
 * Debug dialog that runs a test payment for a fixed SDK product id and extra info, logs the
 * outcome and forwards it to UWAbsSdkPlugin as success, failure or cancel. While shown it listens
 * on EventBus for EVENT_API_TEST_PAY_NOTIFY and writes each notice's data to the debug log. A link
 * opens an InputDialog whose PayConfigCallback saves the default amount and currency.
 */
package com.calnefen;

import android.content.Context;
import android.os.Bundle;

import com.calnefen.bean.UWPayResult;
import com.calnefen.callback.UWCallback;
import com.calnefen.common.utils.TextSpanBuilder;
import com.calnefen.plugin.UWAbsSdkPlugin;

/**
 * 支付测试对话框。
 *
 * <p>调用 TestApiRequests.testPay 发起支付，监听 EVENT_API_TEST_PAY_NOTIFY
 * 在对话框内显示通知内容，并通过 UWAbsSdkPlugin 转发支付结果。</p>
 */
public class PayTestDialog extends DebugLogDialog implements EventBusListener {

  private final String productId;
  private final String extInfo;

  public PayTestDialog(Context context, String productId, String extInfo) {
    super(context);
    // Kept for building the InputDialog from the link handler.
    this.context = context;
    this.productId = productId;
    this.extInfo = extInfo;
  }

  private void startPay() {
    TestApiRequests.testPay(productId, extInfo, new UWCallback<UWPayResult>() {
      @Override
      public void onError(int code, String msg, UWPayResult obj, Throwable tr) {
        showCloseButton();
        appendMainLog(TextSpanBuilder.buildErrorMessage(
            "发货接口接入异常，请检查发货接口返回内容，并按提示调整",
            msg, "支付结果", code, msg, obj.toString()));
        // An error callback with code 200 is still forwarded as a success; any other code, such as
        // 500, goes to notifyPayFailed.
        if (code == 200) {
          UWAbsSdkPlugin.notifyPaySuccess(obj);
        } else {
          UWAbsSdkPlugin.notifyPayFailed(code, msg, obj);
        }
      }

      @Override
      public void onSuccess(int code, String msg, UWPayResult obj) {
        showCloseButton();
        appendMainLog(TextSpanBuilder.buildInfoMessage(
            "发货接口接入正常",
            "接下来请完成游戏端商品发货",
            msg,
            "支付结果",
            obj.toString()));
        UWAbsSdkPlugin.notifyPaySuccess(obj);
      }

      @Override
      public void onCancel() {
        showCloseButton();
        appendMainLog(TextSpanBuilder.create().appendPlain("用户取消支付").build());
        UWAbsSdkPlugin.notifyPayCancel();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered here and unregistered in onDetachedFromWindow, so notices arriving while the
    // dialog is attached reach onEvent.
    EventBus.getInstance().register("EVENT_API_TEST_PAY_NOTIFY", this);

    setTitle("支付");
    setRightButton("支付", v -> {
      showProcessing("支付中...");
      startPay();
    });
    setLeftButton("取消", v -> {
      // Closing with the left button also reports a cancel, so the plugin hears an outcome even
      // when no payment was started.
      UWAbsSdkPlugin.notifyPayCancel();
      dismiss();
    });

    // 显示当前默认支付金额和币种
    AppPreferences prefs = AppPreferences.getInstance();
    String defaultAmount = prefs.getString("usdk_last_pay_amount", "1.99");
    String defaultCurrency = prefs.getString("usdk_last_pay_currency", "USD");

    appendMainLog(TextSpanBuilder.create()
        .appendBlack("请点击 '支付' 按钮开始测试支付功能")
        .newLine()
        .appendPlain("传入参数：")
        .appendBlack("sdkProductId：" + productId)
        .appendBlack("extInfo：" + extInfo)
        .appendBoldRed("特别说明：sdkProductId 必须是 'SDK的商品ID'，不能使用 '游戏的商品ID' 或者 'Google的商品ID'")
        .newLine()
        .appendPlain("默认的支付通知 '金额' 和 '币种'：")
        .appendBlack("defaultAmount：   " + defaultAmount)
        .appendBlack("defaultCurrency： " + defaultCurrency)
        .appendLink("如需修改 '金额' 和 '币种' ，请点击此处", v -> {
          // Re-read on each tap so the input fields start from the latest saved values, not those
          // shown when the dialog opened.
          String amt = prefs.getString("usdk_last_pay_amount", "1.99");
          String cur = prefs.getString("usdk_last_pay_currency", "USD");
          InputDialog cfgDialog = new InputDialog(context, "设置支付通知 '金额' 和 '币种'");
          cfgDialog.addField("金额", "请输入金额，比如: 1.99", amt, "金额不能为空");
          cfgDialog.addField("币种", "请输入币种，比如: USD", cur, "币种不能为空");
          // Inside the lambda, this is the enclosing PayTestDialog, so the callback logs into this
          // dialog.
          cfgDialog.setListener(new PayConfigCallback(this, prefs));
          cfgDialog.show();
        })
        .newLine()
        .build());
  }

  @Override
  public void onDetachedFromWindow() {
    EventBus.getInstance().unregister("EVENT_API_TEST_PAY_NOTIFY", this);
    super.onDetachedFromWindow();
  }

  @Override
  public void onEvent(EventMessage message) {
    // Each notice's data is rendered as request parameters in the debug log, not the main log.
    appendDebugLog(TextSpanBuilder.requestParamsText(message.getData()));
  }
}
