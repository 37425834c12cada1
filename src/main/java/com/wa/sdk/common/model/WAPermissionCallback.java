package com.wa.sdk.common.model;

/**
 * Result of a runtime permission check: each requested permission with whether it is granted,
 * or a cancel when the check ends without an answer.
 */
public interface WAPermissionCallback {

    void onCancel();

    void onRequestPermissionResult(String[] permissions, boolean[] grantedResults);
}
