// Stand-in for Google Mobile Ads' AdError (play-services-ads), members this project calls only.
package com.google.android.gms.ads;

/**
 * An ad failure: code, message and the domain that raised it.
 */
public class AdError {

    /** Domain of the errors this stand-in raises itself. */
    public static final String DOMAIN = "com.google.android.gms.ads";

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Errors made here have no underlying error.
     */
    public AdError getCause() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message
                + "', domain='" + domain + "'}";
    }
}
