package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WAFriendsResult extends WAResult {
    /**
     * Starts empty, but setFriends may replace the list with null.
     */
    private List friends = new ArrayList();
    private WAFBPaging paging;
    private int totalCount;

    public WAFriendsResult() {
    }

    public List getFriends() {
        return this.friends;
    }

    public WAFBPaging getPaging() {
        return this.paging;
    }

    @Override
    public String toString() {
        return "WAFriendsResult{friends=" + this.friends + ", paging=" + this.paging + ", total_count=" + this.totalCount + "} " + super.toString();
    }

    public void setFriends(List friends) {
        this.friends = friends;
    }

    public void setPaging(WAFBPaging paging) {
        this.paging = paging;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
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
