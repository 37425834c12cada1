package com.wa.sdk.wa;

import org.json.JSONObject;

/**
 * One entry of the pass gift list. Type 1 is the one-time gift, 2 the pass daily gift and 3 the
 * normal daily gift. A claim status of 1 means claimed, 2 not claimable, anything else claimable.
 */
public final class PassGift {

    public String giftId = "";
    public int type;
    public int claimStatus;

    /**
     * A null item leaves the defaults: empty id, type 0 and status 0.
     */
    public PassGift(JSONObject item) {
        if (item != null) {
            this.giftId = item.optString("giftId", "");
            this.type = item.optInt("type");
            this.claimStatus = item.optInt("claimStatus");
        }
    }

    @Override
    public final String toString() {
        return "PassGift{" +
                "giftId='" + giftId + '\'' +
                ", type=" + type +
                ", claimStatus=" + claimStatus +
                '}';
    }
}
