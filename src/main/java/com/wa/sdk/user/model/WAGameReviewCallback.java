package com.wa.sdk.user.model;

/**
 * Description: 游戏评论回调
 * <p>
 * Exactly one method reports how the review dialog ended.
 */
public interface WAGameReviewCallback {

    /**
     * The user went through the store review.
     */
    void onReviewComplete();

    /**
     * The user chose to give feedback to customer service (AI Help) instead.
     */
    void onOpenAiHelp();

    /**
     * The user declined to review.
     */
    void onReject();

    /**
     * The review could not be shown, e.g. the function is closed or its daily limit is reached.
     */
    void onError(int code, String message);
}
