package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;

/**
 * 未读消息数
 */
public final class UnreadMessageCallback implements WACallback {

    /**
     * The bridge argument is not kept; counts go through the static JsBridge.callReceiveJs.
     */
    public UnreadMessageCallback(JsBridge jsBridge) {
    }

    /**
     * Sends code 1000 and the count, which may be null, to the page's JS receiver.
     */
    public final void sendUnreadCount(Integer messageCount) {
        JsBridge.callReceiveJs(params -> {
            params.put("code", 1000);
            params.put("unreadMessageCount", messageCount);
        });
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void onSuccess(int code, String message, Object data) {
        final Integer unreadCount = (Integer) data;
        sendUnreadCount(unreadCount);
    }

    @Override
    public final void onError(int errorCode, String errorMessage, Object data, Throwable e) {
        // Errors and cancel send nothing to JS.
        final Integer unreadCount = (Integer) data;
    }

    @Override
    public final void onCancel() {

    }
}
