/*
 * Implements the customer-service interface by forwarding each call unchanged to the AiHelpManager
 * singleton. It opens the support or game-review entrance, reports whether each is enabled, sets
 * the language and relays the unread-message count.
 */
package com.wa.sdk.aihelp.csc;

import com.wa.sdk.aihelp.AiHelpManager;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.csc.WAICsc;

public class WAAiHelpCsc extends WAICsc {

    @Override
    public void openAiHelpV2() {
        AiHelpManager.getInstance().showKefuEntrance();
    }

    @Override
    public void openGameReviewAiHelp() {
        AiHelpManager.getInstance().showGameReviewEntrance();
    }

    @Override
    public boolean isOpenAiHelp() {
        return AiHelpManager.getInstance().isKefuEnabled();
    }

    @Override
    public boolean isOpenGameReviewAiHelp() {
        return AiHelpManager.getInstance().isGameReviewEnabled();
    }

    @Override
    public void setSDKLanguage(String language) {
        AiHelpManager.getInstance().updateLanguage(language);
    }

    @Override
    public void getUnreadMessageCount(WACallback<Integer> callback) {
        // The caller's callback is handed straight on, so the count comes from AiHelpManager with
        // nothing added here.
        AiHelpManager.getInstance().getUnreadMessageCount(callback);
    }

}
