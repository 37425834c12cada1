// Stand-in for the Didomi SDK's Regulation (io.didomi.sdk:android), members this project calls only.
package io.didomi.sdk;

/**
 * The privacy regulation that applies to the user; NONE where no regulation applies.
 */
public enum Regulation {
    GDPR, NONE
}
