/*
 * Review callback in which onSuccess receives one of the three ACTION_ codes below; onError is an
 * optional hook that does nothing by default.
 */
package com.calnefen.callback;

public abstract class UWGameReviewCallback {
    public static final int ACTION_COMMENT = 1;
    public static final int ACTION_OPEN_CUSTOMER = 2;
    public static final int ACTION_REFUSE = 3;

    public abstract void onSuccess( int action);

    public void onError(int failCode, String failDesc){

    }
}
