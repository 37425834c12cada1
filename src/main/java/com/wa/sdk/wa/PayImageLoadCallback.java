/*
 * Updates a PayFormViewHolder when its logo image has finished loading, and both outcomes hide the
 * progress bar. On failure the logo gets a default background and the name text is shown. On
 * success the name becomes INVISIBLE, so it still keeps its space in the layout.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.wa.common.utils.ImageUtils;

public final class PayImageLoadCallback implements ImageUtils.ImageLoadCallback {
    public final PayFormViewHolder holder;

    public PayImageLoadCallback(PayFormViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void fail(Exception e) {
        holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void success() {
        holder.progressBar.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.INVISIBLE);
    }
}
