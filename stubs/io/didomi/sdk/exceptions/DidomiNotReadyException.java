// Stand-in for the Didomi SDK's DidomiNotReadyException (io.didomi.sdk:android).
package io.didomi.sdk.exceptions;

/**
 * Thrown by calls that need Didomi to be ready when it is not yet.
 */
public class DidomiNotReadyException extends Exception {

    public DidomiNotReadyException() {
        super("Didomi SDK is not ready. Call this method after the onReady callback.");
    }
}
