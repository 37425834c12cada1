package com.wa.sdk.wa;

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
			this.holder.iconView.setVisibility(0);
			this.holder.progressView.setVisibility(8);
			this.holder.nameView.setVisibility(8);
		} else {
			this.holder.iconView.setVisibility(8);
			this.holder.progressView.setVisibility(8);
			this.holder.nameView.setVisibility(0);
		}
	}

	@Override
	public final void success() {
		this.holder.iconView.setVisibility(0);
		this.holder.progressView.setVisibility(8);
		this.holder.nameView.setVisibility(8);
	}
}
