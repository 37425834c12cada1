// Stand-in for the Didomi SDK's ShowNoticeEvent (io.didomi.sdk:android).
package io.didomi.sdk.events;

/**
 * The consent notice was shown.
 */
public final class ShowNoticeEvent {
}
