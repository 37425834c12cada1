// Stand-in for Google UMP's FormError (user-messaging-platform), members this project calls only.
package com.google.android.ump;

/**
 * Why a consent form or consent info update failed.
 */
public final class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
