/*
 * Dismisses the web dialog on click, then reports onCancel to the dialog's callback if it has one.
 */
package com.wa.sdk.wa;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
	
	public final WebDialog dialog;
	
	public DismissClickListener(final WebDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (null != this.dialog.callback) {
			this.dialog.callback.onCancel();
		}
	}
}
