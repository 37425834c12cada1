// Stand-in for the Facebook SDK's FacebookRequestError (facebook-core), members this project calls only.
package com.facebook;

/** The Graph API's error: its code and message. */
public final class FacebookRequestError {

    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
