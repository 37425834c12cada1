/*
 * When the bind dialog is cancelled, sets the owning BindAccountFragment's bindInProgress flag to
 * true.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
	
	public final BindAccountFragment owner;
	
	public CancelListener(BindAccountFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		this.owner.bindInProgress = true;
	}
}
