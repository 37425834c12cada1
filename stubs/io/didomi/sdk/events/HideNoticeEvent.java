// Stand-in for the Didomi SDK's HideNoticeEvent (io.didomi.sdk:android).
package io.didomi.sdk.events;

/**
 * The consent notice was closed.
 */
public final class HideNoticeEvent {
}
