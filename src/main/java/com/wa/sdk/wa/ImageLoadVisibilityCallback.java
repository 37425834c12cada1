/*
 * Switches a login type row between icon and name when its image load ends. Success shows the icon
 * and hides the progress and name views. On failure, showError keeps that same icon layout;
 * otherwise the icon is hidden and the text name is shown instead. The progress view is hidden in
 * every case.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.wa.common.utils.ImageUtils;

public final class ImageLoadVisibilityCallback implements ImageUtils.ImageLoadCallback {
	public final LoginTypeViewHolder holder;
	public final boolean showError;

	public ImageLoadVisibilityCallback(LoginTypeViewHolder holder, boolean showError) {
		this.holder = holder;
		this.showError = showError;
	}

	@Override
	public final void fail(Exception exception) {
		if (this.showError) {
			this.holder.iconView.setVisibility(View.VISIBLE);
			this.holder.progressView.setVisibility(View.GONE);
			this.holder.nameView.setVisibility(View.GONE);
		} else {
			this.holder.iconView.setVisibility(View.GONE);
			this.holder.progressView.setVisibility(View.GONE);
			this.holder.nameView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void success() {
		this.holder.iconView.setVisibility(View.VISIBLE);
		this.holder.progressView.setVisibility(View.GONE);
		this.holder.nameView.setVisibility(View.GONE);
	}
}
