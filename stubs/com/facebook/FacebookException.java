// Stand-in for the Facebook SDK's FacebookException (facebook-core), members this project calls only.
package com.facebook;

/**
 * An error reported by the Facebook SDK.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
