/*
 * Modal form dialog that collects one trimmed text value per field added with addField. Fields
 * live in parallel lists indexed by position; buildContent creates an EditText for each label in
 * that order, and the confirm button reads them back by the same index. Confirming checks required
 * fields, then the listener's onValidate, then calls onConfirm and dismisses; cancelling calls
 * onCancel and dismisses. buildContent reads the lists only when it runs, so fields and message
 * must be set before the content is built.
 */
package com.calnefen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class InputDialog extends CommonDialog {
    /**
     * 弹出输入对话框
     */

    private final ArrayList<String> labels = new ArrayList<>();
    /**
     * hints, values and requiredMessages grow together with labels in addField, so index i in
     * every list describes the same field.
     */
    private final ArrayList<String> hints = new ArrayList<>();
    private final ArrayList<String> values = new ArrayList<>();
    private final ArrayList<String> requiredMessages = new ArrayList<>();
    /**
     * Filled by buildContent in label order; the confirm handler relies on its index i matching
     * requiredMessages.get(i).
     */
    private final ArrayList<EditText> inputFields = new ArrayList<>();

    /**
     * Left empty, no description text view is added.
     */
    private String message = "";
    private final String title;
    private InputDialogListener listener;

    public InputDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    public InputDialog setMessage(String message) {
        this.message = message == null ? "" : message;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.title);
        // Example: required messages ["", "Name required"] with inputs ["a", ""] show the toast
        // "Name required" and keep the dialog open; only the first empty required field is
        // reported. Values are trimmed, so whitespace-only input counts as empty.
        setRightButton("确定", v -> {
            String[] inputs = new String[inputFields.size()];
            for (int i = 0; i < inputFields.size(); i++) {
                EditText inputField = inputFields.get(i);
                String input = inputField.getText().toString().trim();
                inputs[i] = input;
            }
            Logger.logDebug("input: " + Arrays.toString(inputs));
            for (int i = 0; i < requiredMessages.size(); i++) {
                String message = requiredMessages.get(i);
                if (TextUtils.isEmpty(message)) {
                    continue;
                }
                if (TextUtils.isEmpty(inputs[i])) {
                    ToastUtil.showShortToast(message);
                    return;
                }
            }
            // A false result keeps the dialog open with no toast from here, so the listener must
            // give its own feedback.
            if (this.listener != null && !this.listener.onValidate(inputs)) {
                return;
            }
            if (this.listener != null) {
                this.listener.onConfirm(inputs);
            }
            this.dismiss();
        });
        setLeftButton("取消", v -> {
            if (this.listener != null) {
                this.listener.onCancel();
            }
            this.dismiss();
        });
    }

    /**
     * Null arguments become "", so a null or empty requiredMessage makes the field optional;
     * returns this for chaining.
     */
    public InputDialog addField(String label, String hint, String value, String requiredMessage) {
        labels.add(label == null ? "" : label);
        hints.add(hint == null ? "" : hint);
        values.add(value == null ? "" : value);
        requiredMessages.add(requiredMessage == null ? "" : requiredMessage);
        return this;
    }

    public InputDialog setListener(InputDialogListener l) {
        this.listener = l;
        return this;
    }

    /**
     * onConfirm is package-private abstract, so concrete listeners must be declared in
     * com.calnefen.
     */
    public abstract static class InputDialogListener {
        abstract void onConfirm(String[] inputs);
        /**
         * Accepts every input by default, leaving only the required-field checks.
         */
        public boolean onValidate(String[] inputs) {
            return true;
        }
        public void onCancel() {}
    }

    /**
     * Margins, the divider height and the input indent are raw pixel values; only the message
     * padding goes through dpToPx.
     */
    @Override
    public void buildContent(LinearLayout layout) {
        // 说明文字
        if (!message.isEmpty()) {
            int padding = DensityUtils.dpToPx(8.0F);
            TextView textView = new TextView(getContext());
            textView.setTextSize(15);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(message);
            textView.setTypeface(null, Typeface.BOLD);
            layout.addView(textView);
        }
        // 动态添加输入框和标题
        for (int i = 0; i < labels.size(); i++) {
            String title = labels.get(i);
            // The size checks fall back to "", though addField keeps every list the same length.
            String hint = hints.size() > i ? hints.get(i) : "";
            String value = values.size() > i ? values.get(i) : "";
            // Title
            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextSize(14);
            titleTv.setTextColor(CommonDialog.DialogColors.dimColor);
            LinearLayout.LayoutParams tContentLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tContentLP.setMargins(12, 10, 0, 0);
            titleTv.setLayoutParams(tContentLP);
            layout.addView(titleTv);
            // Edit text
            EditText input = new EditText(context);
            input.setTextSize(15);
            input.setTextColor(Color.BLACK);
            input.setHintTextColor(CommonDialog.DialogColors.shadowColor);
            // Hint and preset text are applied only when non-empty.
            if (!TextUtils.isEmpty(hint)) {
                input.setHint(hint);
            }
            if (!TextUtils.isEmpty(value)) {
                input.setText(value);
            }
            LinearLayout.LayoutParams inputLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputLP.setMargins(24, 0, 0, 0);
            input.setLayoutParams(inputLP);
            input.setPadding(0, 0, 0, 0);
            input.setBackground(null);
            input.setMarqueeRepeatLimit(-1);
            input.setSingleLine(true);
            input.setMaxLines(1);
            // Added in the same loop order as labels, which is what lets inputs[i] line up with
            // requiredMessages.get(i).
            inputFields.add(input);
            layout.addView(input);
            // Line
            View line = new View(context);
            // The divider is a 3-pixel-high full-width view below each input.
            LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
            lineLP.setMargins(0, 10, 0, 0);
            line.setLayoutParams(lineLP);
            line.setBackgroundColor(CommonDialog.DialogColors.dividerColor);
            layout.addView(line);
        }
    }


}
