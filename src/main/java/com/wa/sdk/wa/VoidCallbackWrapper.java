/*
 * Adapts a WACallback<Void> to WACommCallback and forwards only successes. The result is cast to
 * Void, which only null can pass, and a null callback is skipped.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACommCallback;

public final class VoidCallbackWrapper extends WACommCallback {
	public final WACallback<Void> callback;

	public VoidCallbackWrapper(WACallback<Void> callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(int code, String message, Object result) {
		Void localVoid = (Void) result;
		if (this.callback != null)
			this.callback.onSuccess(code, message, localVoid);
	}
}
