// Stand-in for the Didomi SDK's DidomiCallable (io.didomi.sdk:android).
package io.didomi.sdk.functionalinterfaces;

/**
 * Work run by Didomi once it is ready, or once it has failed.
 */
public interface DidomiCallable {

    void call() throws Exception;
}
