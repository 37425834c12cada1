package com.wa.sdk.wa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The title bar of the SDK's full-screen pages: a back button on the left (hidden until
 * setLeftButton) and the title. Both sit in one content row, so a margin on getLayoutContent()
 * moves them clear of a display cutout while the bar's background still fills the width.
 */
public class TitleBar extends LinearLayout {

    private final LinearLayout layoutContent;
    private final ImageButton leftButton;
    private final TextView titleView;
    private final View spacer;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        int height = dp(48);
        layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(HORIZONTAL);
        layoutContent.setGravity(Gravity.CENTER_VERTICAL);
        addView(layoutContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

        leftButton = new ImageButton(context);
        leftButton.setBackgroundColor(0);
        leftButton.setVisibility(GONE);
        layoutContent.addView(leftButton, new LinearLayout.LayoutParams(height, height));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        // The title keeps the middle: it spans the row, and an invisible spacer balances the
        // left button.
        layoutContent.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        spacer = new View(context);
        spacer.setVisibility(GONE);
        layoutContent.addView(spacer, new LinearLayout.LayoutParams(height, height));
    }

    /**
     * Shows the left button with the icon and click listener.
     */
    public void setLeftButton(int iconResId, View.OnClickListener listener) {
        leftButton.setImageResource(iconResId);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
        spacer.setVisibility(INVISIBLE);
    }

    public void setTitleText(int textResId) {
        titleView.setText(textResId);
    }

    /**
     * @param colorResId a color resource, not a color value
     */
    public void setTitleTextColor(int colorResId) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * The row holding the button and the title; its layout params are LinearLayout.LayoutParams.
     */
    public View getLayoutContent() {
        return layoutContent;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
