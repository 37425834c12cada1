package com.wa.sdk.wa;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder whose whole item is a single ImageView, such as the pay channel ad row.
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;

    public ImageViewHolder(ImageView imageView) {
        super(imageView);
        this.image = imageView;
    }
}
