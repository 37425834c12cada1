/*
 * Base dialog that builds its whole view tree in code. The tree holds a bold title, a divider,
 * whatever a subclass adds in buildContent, a second divider, and a row of two equal-width buttons
 * split by a thin vertical line, all inside one scroll view. onCreate must run before the button
 * setters or getLeftButton are used, because it creates the views they touch. The window width is
 * a share of the screen width, and its height wraps the content. show and dismiss register and
 * unregister the dialog with DialogManager, and they log errors rather than throw them.
 */
package com.calnefen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Subclasses supply the middle of the layout through buildContent, and every view here is built
 * with the stored constructor context.
 */
public abstract class CommonDialog extends Dialog {

    /**
     * Shared palette constants; as interface fields they are implicitly public static final, so
     * subclasses read them as DialogColors.name, each parsed once when the interface is
     * initialized.
     */
    protected interface DialogColors {
        int backgroundColor = Color.parseColor("#11ffffff");
        int highlightColor = Color.parseColor("#FFC107");
        int titleColor = Color.parseColor("#2F0000");
        int dividerColor = Color.parseColor("#E4E4E4");
        int buttonColor = Color.parseColor("#11f1f1f1");
        int buttonTextColor = Color.parseColor("#7D7D7D");
        int accentTextColor = Color.parseColor("#38ADFF");
        int pressedColor = Color.parseColor("#E0E0E0");
        int messageColor = Color.parseColor("#ADADAD");
        int selectedColor = Color.parseColor("#5BBDFF");
        int strokeColor = Color.parseColor("#CCCCCC");
        int dimColor = Color.parseColor("#787878FF");
        int shadowColor = Color.parseColor("#CCCCCC85");
    }

    /**
     * These view fields stay null until onCreate builds them.
     */
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private LinearLayout buttonRow;
    private Button leftButton;
    private Button rightButton;

    /**
     * Context kept from the constructor and used to create every view in this class and its
     * subclasses.
     */
    protected Context context;

    public CommonDialog(Context context) {
        // Uses the platform light Material alert-dialog theme; the theme's own title view is
        // hidden in onCreate.
        super(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        this.context = context;
    }

    /**
     * Zero width with weight 1 makes the buttons share the row equally: the two buttons each take
     * half of what is left after the 1dp divider.
     */
    private LinearLayout.LayoutParams createButtonParams(int height) {
        return new LinearLayout.LayoutParams(0, height, 1.0f);
    }

    /**
     * Both listeners return false so the event still reaches the click listener. DOWN sets the
     * pressed color, and UP or CANCEL restores the normal background.
     */
    private void bindTouchFeedback() {
        // leftButton is used without a null check, so this must run only after onCreate has
        // created it.
        leftButton.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                leftButton.setBackgroundColor(DialogColors.pressedColor);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                leftButton.setBackgroundColor(DialogColors.buttonColor);
            }
            return false;
        });

        if (rightButton != null) {
            rightButton.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rightButton.setBackgroundColor(DialogColors.pressedColor);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release the right button also gets its accent text color set again,
                    // besides the normal background.
                    rightButton.setTextColor(DialogColors.accentTextColor);
                    rightButton.setBackgroundColor(DialogColors.buttonColor);
                }
                return false;
            });
        }
    }

    protected Button getLeftButton() {
        return leftButton;
    }

    @Override
    public void dismiss() {
        // The dialog is closed and removed from DialogManager only when
        // DensityUtils.isContextValid accepts the context; otherwise nothing happens, and any
        // exception from either step is logged and swallowed.
        try {
            if (DensityUtils.isContextValid(getContext())) {
                super.dismiss();
                // Removal follows super.dismiss, so if dismissing throws, the dialog stays
                // registered.
                DialogManager.getInstance().removeDialog(this);
            }
        } catch (Exception error) {
            Logger.logError("common dialog dismiss error.", error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the themed title bar so only the custom titleView shows.
        View titleBar = findViewById(android.R.id.title);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }

        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(DialogColors.backgroundColor);

        contentLayout = new LinearLayout(context);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(DialogColors.titleColor);
        titleView.setTextSize(18);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleParams.topMargin = 20;
        titleView.setLayoutParams(titleParams);
        // The order of the addView calls fixes the vertical order: title, divider, subclass
        // content, divider, button row.
        contentLayout.addView(titleView);

        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(scrollParams);
        // contentLayout is the scroll view's single child, so title, content and buttons all
        // scroll together when they are taller than the window.
        scrollView.addView(this.contentLayout);

        View separator = new View(context);
        separator.setBackgroundColor(DialogColors.dividerColor);

        // The divider height is 1dp converted to pixels, while the 30 top margin is in raw pixels.
        RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1.0F));
        separatorParams.topMargin = 30;
        separator.setLayoutParams(separatorParams);
        contentLayout.addView(separator);

        // Subclass content goes here, before the button divider and row; leftButton and
        // rightButton are still null at this point, so buildContent must not call the button
        // setters.
        buildContent(contentLayout);

        buttonRow = new LinearLayout(context);

        RelativeLayout.LayoutParams buttonRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRow.setBackgroundColor(DialogColors.backgroundColor);
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        View buttonSeparator = new View(context);
        buttonSeparator.setBackgroundColor(DialogColors.dividerColor);

        RelativeLayout.LayoutParams buttonSeparatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1.0F));
        buttonSeparatorParams.topMargin = 15;
        buttonSeparator.setLayoutParams(buttonSeparatorParams);
        contentLayout.addView(buttonSeparator);
        contentLayout.addView(buttonRow);

        // Both buttons start 40dp tall, the same base that setLeftButton and setRightButton grow
        // from.
        int buttonHeight = DensityUtils.dpToPx(40.0f);
        int buttonPadding = DensityUtils.dpToPx(0.0f);

        leftButton = new Button(context);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setBackgroundColor(DialogColors.buttonColor);
        leftButton.setLines(1);
        leftButton.setTextColor(DialogColors.buttonTextColor);
        leftButton.setTextSize(16);
        leftButton.setLayoutParams(createButtonParams(buttonHeight));
        leftButton.setPadding(0, buttonPadding, 0, buttonPadding);
        buttonRow.addView(leftButton);

        View verticalSeparator = new View(context);
        verticalSeparator.setBackgroundColor(DialogColors.dividerColor);
        LinearLayout.LayoutParams separatorLpParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(1.0f), ViewGroup.LayoutParams.MATCH_PARENT);
        verticalSeparator.setLayoutParams(separatorLpParams);
        buttonRow.addView(verticalSeparator);

        rightButton = new Button(context);
        rightButton.setEllipsize(TextUtils.TruncateAt.END);
        rightButton.setGravity(Gravity.CENTER);
        // Unlike the left button, the right one starts with no background, and only its touch
        // listener gives it one.
        rightButton.setBackground(null);
        rightButton.setLines(1);
        rightButton.setTextColor(DialogColors.accentTextColor);
        rightButton.setTextSize(16);
        rightButton.setLayoutParams(createButtonParams(buttonHeight));
        rightButton.setPadding(0, buttonPadding, 0, buttonPadding);
        buttonRow.addView(rightButton);

        // Only the scroll view goes into the root; the button row sits inside contentLayout and so
        // inside the scroll view.
        rootLayout.addView(scrollView);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout, rootParams);

        float widthPercent;
        int[] displaySize = DensityUtils.getScreenSize();
        float screenWidth = displaySize[0];
        int screenHeight = displaySize[1];
        boolean isLandscape = DensityUtils.isLandscape();

        // Landscape uses 60% of the screen width and portrait 90%; on a 1080-pixel-wide portrait
        // screen the window is (int)(1080 * 0.9) = 972 pixels wide.
        if (isLandscape) {
            widthPercent = 0.6F;
        } else {
            widthPercent = 0.9F;
        }

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = (int) (screenWidth * widthPercent);
        // The height follows the content.
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(windowParams);
        // Outside touches don't close the dialog, though the back key still can unless a subclass
        // calls setCancelable(false).
        setCanceledOnTouchOutside(false);
        // Must come last, since it touches both buttons and they exist only from here on.
        bindTouchFeedback();
    }

    /**
     * Called once from onCreate with the vertical content layout; implementations add their views
     * to it.
     */
    public abstract void buildContent(LinearLayout contentLayout);

    @Override
    public void setTitle(int resId) {
        // Resolves the resource with the stored context and defers to the CharSequence overload.
        setTitle(context.getText(resId));
    }

    @Override
    public void show() {
        try {
            // Shows and registers with DialogManager only when the context passes
            // DensityUtils.isContextValid; exceptions are logged, not rethrown, so the caller gets
            // no sign of a failed show.
            if (DensityUtils.isContextValid(getContext())) {
                super.show();
                DialogManager.getInstance().addDialog(this);
            }
        } catch (Exception error) {
            Logger.logError("common dialog show error.", error);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text is set in a Runnable posted to the content view, so it is applied on the UI
        // thread after current work; if titleView is still null when it runs, the title is
        // dropped.
        findViewById(android.R.id.content).post(() -> {
            if (titleView != null) {
                titleView.setText(title);
            }
        });
    }

    public void setRightButton(String text, View.OnClickListener clickListener) {
        // Line counts come from splitting on newlines; the initial empty text splits into one
        // element, so a one-line label leaves the 40dp height untouched.
        int currentLineCount = rightButton.getText().toString().split("\\n").length;
        int newLineCount = TextUtils.isEmpty(text) ? 1 : text.split("\\n").length;

        // Each extra line of text makes the button 15dp taller.
        if (currentLineCount != newLineCount) {
            // A label with two newline characters gives 3 lines and a height of dpToPx(40 + 2 *
            // 15) = dpToPx(70); returning to one line restores dpToPx(40).
            rightButton.setLayoutParams(createButtonParams(DensityUtils.dpToPx(40 + (newLineCount - 1) * 15)));
            rightButton.setLines(newLineCount);
        }

        // Re-enabled on every call, which undoes an earlier setEnabled(false).
        rightButton.setEnabled(true);
        rightButton.setText(text);
        rightButton.setOnClickListener(clickListener);

        // Null or empty text hides the button with GONE; such text also counts as one line above.
        if (TextUtils.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        // Same sizing rule as setRightButton: each extra newline adds 15dp to the 40dp base.
        int currentLineCount = leftButton.getText().toString().split("\\n").length;
        int newLineCount = TextUtils.isEmpty(text) ? 1 : text.split("\\n").length;

        if (currentLineCount != newLineCount) {
            leftButton.setLayoutParams(createButtonParams(DensityUtils.dpToPx(40 + (newLineCount - 1) * 15)));
            leftButton.setLines(newLineCount);
        }

        leftButton.setEnabled(true);
        leftButton.setText(text);
        leftButton.setOnClickListener(onClickListener);

        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new, unattached scroll view with a fixed height, not a maximum: 50% of screen
     * height in landscape, 35% in portrait, e.g. (int)(2000 * 0.35) = 700 pixels on a
     * 2000-pixel-tall portrait screen.
     */
    protected ScrollView createScrollView() {
        ScrollView scrollView = new ScrollView(this.context);

        // Enables nested scrolling so it can work inside a scrolling parent such as the dialog's
        // outer scroll view.
        scrollView.setNestedScrollingEnabled(true);
        int[] displaySize = DensityUtils.getScreenSize();
        float heightPercent;
        int screenHeight = displaySize[1];

        if (DensityUtils.isLandscape()) {
            heightPercent = 0.5F;
        } else {
            heightPercent = 0.35F;
        }

        int maxHeight = (int) (screenHeight * heightPercent);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.height = maxHeight;
        scrollView.setLayoutParams(scrollParams);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    /**
     * Returns a new left-aligned message view whose 30-pixel side margins and 20-pixel top margin
     * are raw pixels, not dp.
     */
    protected TextView createMessageView() {
        TextView textView = new TextView(this.context);
        textView.setTextSize(14);
        textView.setTextColor(DialogColors.messageColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.leftMargin = 30;
        params.rightMargin = 30;
        params.topMargin = 20;
        textView.setLayoutParams(params);
        return textView;
    }
}
