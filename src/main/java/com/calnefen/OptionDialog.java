/*
 * Debug-log dialog base with helpers that build rows of equal-width, styled TextView buttons into
 * a subclass's layout. addButton wraps one label and listener into the same list of pairs that
 * addButtons takes. Every button made is also kept in one list that getButtons exposes, so
 * subclasses can reach the buttons later.
 */
package com.calnefen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class OptionDialog extends DebugLogDialog {

    /**
     * Raw list holding every button TextView from all addButtons calls, in creation order; nothing
     * removes entries.
     */
    private final List buttons = new ArrayList();

    public OptionDialog(Context context) {
        super(context);
    }

    protected void addMessage(LinearLayout linearLayout, String message) {
        TextView textView = new TextView(this.context);
        textView.setText(message);
        linearLayout.addView(textView);
    }

    protected List<TextView> getButtons() {
        // Returns the live list itself, so changes made by callers show up in later reads.
        return this.buttons;
    }

    protected void addButton(LinearLayout linearLayout, String label, View.OnClickListener onClickListener) {
        List buttonInfos = new ArrayList();
        buttonInfos.add(new Pair(label, onClickListener));
        // An empty message means addButtons adds no text view above the row.
        addButtons(linearLayout, "", buttonInfos);
    }

    protected GradientDrawable createButtonBackground(boolean pressed) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A new drawable on each call, so the pressed and normal states never share one instance.
        gradientDrawable.setColor(Color.parseColor(pressed ? "#1E8ED7" : "#5BBDFF"));
        int strokeWidth = DensityUtils.dpToPx(1.0F);
        gradientDrawable.setStroke(strokeWidth, Color.BLACK);
        return gradientDrawable;
    }

    protected void addButtons(LinearLayout linearLayout, String message, List buttonInfos) {
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(this.context);
            messageView.setText(message);
            linearLayout.addView(messageView);
        }

        LinearLayout buttonRow = new LinearLayout(this.context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams constraintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRow.setLayoutParams(constraintParams);
        int padding = DensityUtils.dpToPx(4.0F);

        for (Object buttonInfo : buttonInfos) {
            // Each entry must be a Pair of label and listener; anything else fails this cast with
            // ClassCastException.
            Pair<String, View.OnClickListener> pair = (Pair<String, View.OnClickListener>) buttonInfo;
            TextView buttonView = new TextView(this.context);
            buttonView.setText(pair.first);
            buttonView.setOnClickListener(pair.second);

            // -2 is WRAP_CONTENT; zero width with weight 1 shares the row equally, with 4dp
            // margins on the sides and bottom.
            ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            buttonParams.setMargins(padding, 0, padding, padding);
            buttonView.setLayoutParams(buttonParams);
            buttonView.setGravity(Gravity.CENTER);
            buttonView.setTextColor(Color.WHITE);
            buttonView.setTextSize(15.0F);
            buttonView.setTypeface(null, Typeface.BOLD);
            buttonView.setPadding(0, padding, 0, padding);

            // Returning false lets the click listener still fire after the background swap.
            buttonView.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackground(createButtonBackground(true));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.setBackground(createButtonBackground(false));
                }
                return false;
            });

            buttonView.setBackground(createButtonBackground(false));
            this.buttons.add(buttonView);
            buttonRow.addView(buttonView);
        }

        linearLayout.addView(buttonRow);
    }
}
