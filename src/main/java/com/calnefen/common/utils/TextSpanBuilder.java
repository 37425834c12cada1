/*
 * Builds styled, log-style text on top of one SpanUtils instance. Each append method adds one
 * segment and styles it with color, weight, size or a click action, then returns the same builder
 * so calls chain until build returns the SpannableStringBuilder. The static helpers chain these
 * appends into ready blocks: a timestamp header, a request-parameter block, an info message and an
 * error message. Instances come only from create, as the constructor is private.
 */
package com.calnefen.common.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.calnefen.CommonUtils;
import com.calnefen.DensityUtils;
import com.calnefen.FormatUtils;
import com.calnefen.SdkGlobals;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description 文本构造器
 */
public class TextSpanBuilder {

  private static final int GREEN_COLOR = Color.parseColor("#079D00");

  /**
   * SpanUtils setters style the segment appended last, so every append here is followed at once by
   * its own setters.
   */
  private final SpanUtils spanUtils;

  private TextSpanBuilder() {
    spanUtils = SpanUtils.with((TextView) null);
  }

  public static TextSpanBuilder create() {
    return new TextSpanBuilder();
  }

  public TextSpanBuilder newLine() {
    spanUtils.appendLine();
    return this;
  }

  public TextSpanBuilder appendRed(CharSequence charSequence) {
    spanUtils.append(charSequence).setForegroundColor(Color.RED);
    return this;
  }

  public TextSpanBuilder appendBoldRed(CharSequence charSequence) {
    spanUtils.append(charSequence).setBold().setForegroundColor(Color.RED);
    return this;
  }

  public TextSpanBuilder appendBlack(CharSequence charSequence) {
    spanUtils.append(charSequence).setForegroundColor(Color.BLACK);
    return this;
  }

  public TextSpanBuilder appendTitle(CharSequence charSequence) {
    spanUtils.append(charSequence)
        .setBold()
        .setForegroundColor(GREEN_COLOR)
        .setFontSize(DensityUtils.dpToPx(18F));
    return this;
  }

  public TextSpanBuilder appendBlue(CharSequence charSequence) {
    spanUtils.append(charSequence).setBold().setForegroundColor(Color.BLUE);
    return this;
  }

  public TextSpanBuilder appendClickable(CharSequence charSequence) {
    // The click action copies the very text shown, so what the user taps and what lands on the
    // clipboard match.
    return appendLink(charSequence, view -> CommonUtils.copyToClipboard(charSequence.toString()));
  }

  public TextSpanBuilder appendPlain(CharSequence charSequence) {
    // Unlike appendBlack this is bold; the helpers use it for labels such as the tag name.
    spanUtils.append(charSequence).setBold().setForegroundColor(Color.BLACK);
    return this;
  }

  public SpannableStringBuilder build() {
    return spanUtils.create();
  }

  /**
   * Adds no text: it recolors whatever segment was appended last.
   */
  public TextSpanBuilder applyRed() {
    spanUtils.setForegroundColor(Color.RED);
    return this;
  }

  public static SpannableStringBuilder createTimeHeader() {
    // Uses the private field directly to get a 14dp segment with no color, e.g. ">>>>>>>>> Time
    // 09:05:03.042".
    return create().spanUtils.append(">>>>>>>>> Time " + FormatUtils.formatCurrentTime("HH:mm:ss.SSS"))
        .setFontSize(DensityUtils.dpToPx(14F))
        .create();
  }

  public TextSpanBuilder appendLink(CharSequence charSequence, View.OnClickListener listener) {
    spanUtils.append(charSequence)
        .setFontSize(DensityUtils.dpToPx(16F))
        .setBold()
        .setClickSpan(Color.BLUE, true, listener);
    return this;
  }

  public static SpannableStringBuilder requestParamsText(Object data) {
    // toString is the fallback for other types; null data throws a NullPointerException here.
    String dataText = data.toString();
    if (data instanceof JSONObject) {
      dataText = FormatUtils.formatJson((JSONObject) data);
    } else if (data instanceof Map) {
      dataText = FormatUtils.formatMap((Map) data);
    }
    return create()
        .appendPlain("请求参数：")
        .appendBlack(dataText)
        .build();
  }

  /**
   * 标题、请求，可选的参数文本，以及可选的 "tagName:result" 行
   */
  public static SpannableStringBuilder buildInfoMessage(
      String header, String request, String paramsText, String tagName, String result) {
    TextSpanBuilder builder = create()
        .appendTitle(header)
        .appendBlue(request)
        .newLine();
    // TextUtils.isEmpty treats null and "" alike, so either one skips the line.
    if (!TextUtils.isEmpty(paramsText)) {
      builder.appendBlack(paramsText).newLine();
    }
    // The tag line needs both values and gets no trailing newline, unlike in the error message.
    if (!TextUtils.isEmpty(tagName) && !TextUtils.isEmpty(result)) {
      builder.appendPlain(tagName + ":").appendBlack(result);
    }
    return builder.build();
  }

  /**
   * 错误消息：标题（默认 "请求失败"），paramsText 为空时显示 code 与 msg
   */
  public static SpannableStringBuilder buildErrorMessage(
      String header, String paramsText, String tagName, int code, String msg, String result) {
    TextSpanBuilder builder = create()
        .appendBoldRed(TextUtils.isEmpty(header) ? "请求失败" : header)
        .newLine();
    if (!TextUtils.isEmpty(paramsText)) {
      builder.appendRed(paramsText).newLine();
    } else {
      // The two segments sit back to back, so code 500 and msg "x" show as "code: 500msg: x".
      builder.appendRed("code: " + code).appendRed("msg: " + msg).newLine();
    }
    if (!TextUtils.isEmpty(result)) {
      // tagName is not checked, so a null tagName shows as "null:".
      builder.appendPlain(tagName + ":").appendBlack(result).newLine();
    }
    // 错误码 4029 或 4001 表示当前 ClientId 未添加测试设备
    if (code == 4029 || code == 4001) {
      // The client id goes last as a link, and tapping it copies the id through appendClickable.
      builder.appendBoldRed("提示：当前 ClientId 未添加测试设备!请点击下方蓝色 ClientId 复制给运营添加.")
          .appendClickable(SdkGlobals.getClientId());
    }
    return builder.build();
  }

}
