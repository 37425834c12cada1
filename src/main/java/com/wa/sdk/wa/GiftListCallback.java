/*
 * On success, replaces the contents of the coins config's image list with the received list;
 * clearing first keeps earlier loads from piling up.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;

import java.util.ArrayList;

public final class GiftListCallback extends WACommCallback<ArrayList<String>> {
    public final CoinsManager owner;

    public GiftListCallback(CoinsManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int code, String message, ArrayList<String> data) {
        owner.coinsConfig.imageList.clear();
        owner.coinsConfig.imageList.addAll(data);
    }
}
