/*
 * Relays Didomi consent-notice events to a DidomiCmpManager, and every override calls super first.
 * consentChanged logs and then calls the static updateVendorConsent. hideNotice logs, clears the
 * manager's userStatusCollected flag and runs its after-init callbacks. showNotice only logs.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.ShowNoticeEvent;

/**
 * @Desc Didomi Consent 事件监听器
 *
 * */
public final class DidomiConsentListener extends EventListener {

    public final DidomiCmpManager cmp;

    public DidomiConsentListener(DidomiCmpManager didomiManager) {
        this.cmp = didomiManager;
    }

    @Override // io.didomi.sdk.events.EventListener
    public void consentChanged(ConsentChangedEvent consentChangedEvent) {
        super.consentChanged(consentChangedEvent);
        LogUtil.v(Constants.TAG, "DidomiCmp", "consentChanged");
        DidomiCmpManager.updateVendorConsent();
    }

    @Override // io.didomi.sdk.events.EventListener
    public void hideNotice(HideNoticeEvent event) {
        super.hideNotice(event);
        LogUtil.v(Constants.TAG, "DidomiCmp", "hideNotice");
        // The flag is cleared before runAfterInitCallbacks, so any callback that reads it sees
        // false.
        cmp.userStatusCollected = false;
        cmp.runAfterInitCallbacks();
    }

    @Override // io.didomi.sdk.events.EventListener
    public void showNotice(ShowNoticeEvent event) {
        super.showNotice(event);
        LogUtil.v(Constants.TAG, "DidomiCmp", "showNotice");
    }
}
