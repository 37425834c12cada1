/*
 * Dialog that keeps two growing styled logs, one per tab, and shows the selected tab's log in a
 * fixed-height scroll view. Subclasses add entries with appendMainLog and appendDebugLog. Each
 * entry gets a time header, and the view refreshes and scrolls only when the entry's tab is the
 * one shown. The selected tab is remembered as the tag on logView: selectTab writes it and the
 * other methods read it. Long-pressing the text copies the shown log, and neither the back key nor
 * an outside touch cancels the dialog.
 */
package com.calnefen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnefen.common.utils.TextSpanBuilder;

public abstract class DebugLogDialog extends CommonDialog {

    /**
     * Both logs live as long as the dialog and only grow until clearLogs empties them.
     */
    private final SpannableStringBuilder mainLog = new SpannableStringBuilder();
    private final SpannableStringBuilder debugLog = new SpannableStringBuilder();

    private ScrollView logScroll;
    private TextView logView;
    private LinearLayout tabRow;
    /**
     * When false, the next scroll request is skipped once and the flag flips back to true.
     */
    private boolean autoScroll = true;

    public DebugLogDialog(Context context) {
        super(context);
    }

    private void scrollToBottom() {
        if (autoScroll) {
            // Posted so the scroll runs on a later pass, after the new text has been set.
            logScroll.post(() -> logScroll.fullScroll(View.FOCUS_DOWN));
        } else {
            autoScroll = true;
        }
    }

    private boolean isMainTabSelected() {
        // The tag "main" is written by selectTab(true); any other tag, including null, counts as
        // the debug tab.
        return "main".equals(logView.getTag());
    }

    @Override
    public void buildContent(LinearLayout contentLayout) {
        // The two listeners pair with the two titles by index, and selectTab later reads children
        // 0 and 1 of this row as Buttons.
        tabRow = createTabs(new String[]{"主要信息", "调试信息"}, new View.OnClickListener[]{
                view -> selectTab(true),
                view -> selectTab(false)
        });
        contentLayout.addView(tabRow);

        logScroll = createScrollView();
        logView = createMessageView();
        logView.setTextSize(15);
        logView.setMovementMethod(LinkMovementMethod.getInstance());
        logScroll.addView(logView);
        contentLayout.addView(logScroll);

        // Copies the log of the shown tab; an empty log returns false, so the long press isn't
        // consumed.
        logView.setOnLongClickListener(v -> {
            if (!isMainTabSelected() && !TextUtils.isEmpty(debugLog)) {
                CommonUtils.copyToClipboard(debugLog.toString());
                return true;
            }
            if (isMainTabSelected() && !TextUtils.isEmpty(mainLog)) {
                CommonUtils.copyToClipboard(mainLog.toString());
                return true;
            }
            return false;
        });

        // Must follow the creation of tabRow and logView, since selectTab uses both.
        selectTab(true);
    }

    protected void showCloseButton() {
        // A null label hides the left button, leaving only the right one.
        setLeftButton((String) null, (View.OnClickListener) null);
        setRightButton("关闭", view -> dismiss());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With the next line, neither the back key nor an outside touch can close the dialog; only
        // dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    protected void appendMainLog(SpannableStringBuilder builder) {
        mainLog.append(TextSpanBuilder.createTimeHeader());
        mainLog.append(builder);
        if (isMainTabSelected()) {
            // Setting the text again makes the view show the appended entry.
            selectTab(true);
            scrollToBottom();
        }
    }

    protected void clearLogs() {
        mainLog.clear();
        debugLog.clear();
    }

    private void selectTab(boolean isMain) {
        logView.setText(isMain ? mainLog : debugLog);
        logView.setTag(isMain ? "main" : "debug");
        styleTab((Button) tabRow.getChildAt(0), isMain);
        styleTab((Button) tabRow.getChildAt(1), !isMain);
    }

    protected void appendDebugLog(SpannableStringBuilder builder) {
        debugLog.append(TextSpanBuilder.createTimeHeader());
        debugLog.append(builder);
        if (!isMainTabSelected()) {
            selectTab(false);
            scrollToBottom();
        }
    }

    protected void showProcessing(String text) {
        // The left button is disabled and the right one shows the given text with a listener that
        // only toasts; setRightButton re-enables the right button, so it still responds.
        getLeftButton().setEnabled(false);
        setRightButton(text, view -> ToastUtil.showShortToast("正在处理，请稍等..."));
    }

    private LinearLayout createTabs(String[] tabTitles, View.OnClickListener[] listeners) {
        LinearLayout tabsLayout = new LinearLayout(this.context);
        tabsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < tabTitles.length; i++) {
            Button tabButton = new Button(this.context);
            tabButton.setText(tabTitles[i]);
            tabButton.setOnClickListener(listeners[i]);

            // Equal-weight, 30dp-tall tabs, one per title; the listeners array must have at least
            // as many entries as there are titles.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dpToPx(30.0f), 1.0f);
            tabButton.setLayoutParams(params);
            tabButton.setGravity(Gravity.CENTER);
            tabButton.setPadding(0, 0, 0, 0);
            tabsLayout.addView(tabButton);
        }

        return tabsLayout;
    }

    private void styleTab(Button tabButton, boolean isSelected) {
        if (isSelected) {
            tabButton.setBackgroundColor(DialogColors.selectedColor);
            tabButton.setTextColor(Color.WHITE);
        } else {
            tabButton.setBackgroundColor(Color.WHITE);
            tabButton.setTextColor(Color.BLACK);
            // Unselected tabs get a white drawable with a 2-pixel stroke, which replaces the plain
            // background set above.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            drawable.setStroke(2, DialogColors.strokeColor);
            tabButton.setBackground(drawable);
        }
    }

    protected void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }
}
