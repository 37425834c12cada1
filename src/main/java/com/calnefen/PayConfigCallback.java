/*
 * Input-dialog listener that checks the amount and currency typed into the pay settings and saves
 * them as the defaults shown by PayTestDialog.
 */
package com.calnefen;

import com.calnefen.common.utils.TextSpanBuilder;

/** 支付配置输入回调：校验金额和币种并持久化 */
class PayConfigCallback extends InputDialog.InputDialogListener {
  final PayTestDialog dialog;
  final AppPreferences prefs;

  PayConfigCallback(PayTestDialog dialog, AppPreferences prefs) {
    this.dialog = dialog;
    this.prefs = prefs;
  }

  @Override
  public boolean onValidate(String[] inputs) {
    // Index 0 is the amount and index 1 the currency, matching the order the fields are added in
    // PayTestDialog.
    String amount = inputs[0];
    String currency = inputs[1];
    if (!CommonUtils.isDecimal(amount)) {
      ToastUtil.showShortToast("金额格式错误，请输入正确的数字");
      return false;
    }
    if (!CommonUtils.isCurrencyCode(currency)) {
      ToastUtil.showShortToast("币种格式错误，请输入三个字母格式的币种");
      return false;
    }
    return true;
  }

  @Override
  void onConfirm(String[] inputs) {
    String amount = inputs[0];
    // Currency is upper-cased before saving, so typing usd stores USD.
    String currency = inputs[1].toUpperCase();
    prefs.putString("usdk_last_pay_amount", amount);
    prefs.putString("usdk_last_pay_currency", currency);
    dialog.appendMainLog(TextSpanBuilder.create()
        .appendPlain("已修改支付通知 '金额' 和 '币种'")
        .appendBlack("defaultAmount：   " + amount)
        .appendBlack("defaultCurrency： " + currency)
        .newLine()
        .build());
  }
}
