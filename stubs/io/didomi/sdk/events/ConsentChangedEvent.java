// Stand-in for the Didomi SDK's ConsentChangedEvent (io.didomi.sdk:android).
package io.didomi.sdk.events;

/**
 * The user's consent choices changed.
 */
public final class ConsentChangedEvent {
}
