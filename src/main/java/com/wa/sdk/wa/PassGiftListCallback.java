/*
 * Turns the gift-list response into PassGift objects for a PassUiCallback. Cancel and error pass
 * straight through with a null context.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PassGiftListCallback implements WACallback {
    public final PassUiCallback delegate;

    public PassGiftListCallback(PassUiCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
        delegate.onError(code, msg, null, e);
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        // Expects a WAResult whose data is a JSONObject holding a giftList array.
        JSONObject json = (JSONObject) ((WAResult) context).getData();
        JSONArray arr = json.optJSONArray("giftList");
        // A missing or empty giftList becomes onError with code 400 instead of an empty success.
        if (arr == null || arr.length() == 0) {
            delegate.onError(400, "gift list is empty", null, null);
        } else {
            ArrayList<PassGift> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and that value
                // goes to PassGift as is.
                JSONObject item = arr.optJSONObject(i);
                list.add(new PassGift(item));
            }
            // The received code and msg pass through unchanged, with the list as the context.
            delegate.onSuccess(code, msg, list);
        }
    }
}
