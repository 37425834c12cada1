/*
 * Finishes a claim request, dismissing the loading dialog if one was given. On success
 * PassUiDialog updates the claim button for the item and view with state 1; on failure a short
 * toast shows the code and message.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.wa.widget.LoadingDialog;

public final class ClaimCallback extends WACommCallback<Void> {
	
	public final LoadingDialog dialog;
	public final String itemId;
	public final View view;
	
	public ClaimCallback(final PassUiDialog guideDialog, final LoadingDialog loadingDialog, final String itemID, final View view) {
		this.dialog = loadingDialog;
		this.itemId = itemID;
		this.view = view;
	}

	@Override
	public void onSuccess(int code, String message, Void result) {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		PassUiDialog.updateClaimButton(1, this.itemId, this.view);
	}

	@Override
	public void onError(int code, String message, Void extra, Throwable t) {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		ToastUtils.showShortToast("Claim failed. " + code + ", " + message);
	}
}
