/*
 * Abstract LinearLayout base that gives subclasses color and color-state-list lookups that work on
 * both older and newer platform versions. Each of the four constructors passes its arguments to
 * the matching LinearLayout constructor.
 */
package com.wa.sdk.wa;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 提供Color等基础信息的基类
 *
 */
public abstract class BaseColorLinearLayout extends LinearLayout {

    public BaseColorLinearLayout(Context context) {
        super(context);
        Context cxt = getContext();
        cxt.getResources();
        cxt.getPackageName();
    }

    public BaseColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context cxt = getContext();
        cxt.getResources();
        cxt.getPackageName();
    }

    public BaseColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Context cxt = getContext();
        cxt.getResources();
        cxt.getPackageName();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Context cxt = getContext();
        cxt.getResources();
        cxt.getPackageName();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final int getCompatColor(int id) {
        // The two-argument getColor(int, Theme) exists only from API 23; on older platforms the
        // call throws NoSuchMethodError and the one-argument form is used instead. A null theme
        // resolves the color without theme attributes.
        try {
            return getResources().getColor(id, null);
        } catch (NoSuchMethodError e) {
            return getResources().getColor(id);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final ColorStateList getCompatColorStateList(int id) {
        // Same fallback as getCompatColor: the theme-aware overload from API 23, else the
        // one-argument overload on NoSuchMethodError.
        try {
            return getResources().getColorStateList(id, null);
        } catch (NoSuchMethodError e) {
            return getResources().getColorStateList(id);
        }
    }

}
