package com.wa.sdk.csc;

import com.wa.sdk.common.model.WACallback;

/**
 * The customer-service component (channel CSC, module CSC), reached through WACscProxy.
 */
public abstract class WAICsc {

    public abstract void setSDKLanguage(String language);

    /**
     * @return whether the customer-service entrance is offered
     */
    public abstract boolean isOpenAiHelp();

    /**
     * Opens the customer-service entrance.
     */
    public abstract void openAiHelpV2();

    /**
     * @return whether the game-review feedback entrance is offered
     */
    public abstract boolean isOpenGameReviewAiHelp();

    /**
     * Opens the game-review feedback entrance.
     */
    public abstract void openGameReviewAiHelp();

    /**
     * Delivers the number of unread customer-service messages.
     */
    public abstract void getUnreadMessageCount(WACallback<Integer> callback);
}
