// Stand-in for the Didomi SDK's EventListener (io.didomi.sdk:android), members this project calls only.
package io.didomi.sdk.events;

/**
 * Receives Didomi's events; every method does nothing unless overridden.
 */
public class EventListener {

    public void consentChanged(ConsentChangedEvent event) {
    }

    public void hideNotice(HideNoticeEvent event) {
    }

    public void showNotice(ShowNoticeEvent event) {
    }
}
