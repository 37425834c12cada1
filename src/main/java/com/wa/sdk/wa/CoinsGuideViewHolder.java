/*
 * ViewHolder for one guide row; it looks up the row's ImageView once, so binding and click
 * handling use the cached reference.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 金币指引图片的ViewHolder
 *
 */
public final class CoinsGuideViewHolder extends RecyclerView.ViewHolder {

    /*
    属性
     */
    /** 指引图片 */
    public final ImageView coinsImage;

    /*
    核心方法
     */
    public CoinsGuideViewHolder(final View view) {
        super(view);

        // Null if the inflated layout has no view with this id.
        coinsImage = view.findViewById(R.id.wa_sdk_iv_coins_guide_image);
    }

}
