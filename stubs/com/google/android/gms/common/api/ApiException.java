// Stand-in for Google Play services' ApiException (play-services-basement), members this project calls only.
package com.google.android.gms.common.api;

/**
 * How a Google Play services call failed: a status code (the sign-in and games stand-ins use
 * GoogleSignInStatusCodes and the common status codes) and a message.
 */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
