package com.wa.sdk.fb;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendsResult extends WAResult {
    /**
     * Starts empty, but setFriends may replace the list with null.
     */
    private List friends = new ArrayList();
    private Paging paging;
    private int totalCount;

    public FriendsResult() {
    }

    public List getFriends() {
        return this.friends;
    }

    public Paging getPaging() {
        return this.paging;
    }

    @Override
    public String toString() {
        return "WAFBFriendsResult{friends=" + this.friends + ", paging=" + this.paging + ", total_count=" + this.totalCount + "} " + super.toString();
    }

    public void setFriends(List friends) {
        this.friends = friends;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    /**
     * A null or empty collection is ignored. Otherwise the items are appended to the current list,
     * which is created first if it was set to null.
     */
    public void addFriends(Collection collection) {
        if (collection != null && !collection.isEmpty()) {
            if (this.friends == null) {
                this.friends = new ArrayList();
            }

            this.friends.addAll(collection);
        }

    }
}
