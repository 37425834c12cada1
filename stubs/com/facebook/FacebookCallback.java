// Stand-in for the Facebook SDK's FacebookCallback (facebook-core).
package com.facebook;

/**
 * Told how a Facebook dialog ended.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
