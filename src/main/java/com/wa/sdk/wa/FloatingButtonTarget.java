/*
 * Glide target that loads a background image for a FloatingButton. On success the drawable is
 * stored in the button's defaultBackground and applied to the target view. On failure the button
 * falls back to setDefaultBackground. When Glide clears the resource, the view's background is
 * removed.
 */
package com.wa.sdk.wa;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wa.sdk.common.utils.LogUtil;

public final class FloatingButtonTarget extends CustomViewTarget<FloatingButton, Drawable> {

    public final FloatingButton floatingButton;
    public final String backgroundUrl;

    /**
     * floatingButton receives the state updates, while view is the Glide target whose background
     * is set; backgroundUrl is kept only for logging.
     */
    public FloatingButtonTarget(FloatingButton floatingButton, @NonNull FloatingButton view, String backgroundUrl) {
        super(view);
        this.floatingButton = floatingButton;
        this.backgroundUrl = backgroundUrl;
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        LogUtil.w(Constants.TAG, "FloatingButton", "load background failed");
        this.floatingButton.setDefaultBackground();
    }

    @Override
    public final void onResourceCleared(@Nullable Drawable placeholder) {
        LogUtil.w(Constants.TAG, "FloatingButton", "load background onResourceCleared " + this.floatingButton.defaultBackground);
        // Dropping the background stops the view from drawing a drawable that Glide has released.
        getView().setBackground(null);
    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        LogUtil.v(Constants.TAG, "FloatingButton", "load background success:" + this.backgroundUrl);
        this.floatingButton.defaultBackground = resource;
        getView().setBackground(this.floatingButton.defaultBackground);
    }
}
