package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class WAFBGameRequestResult extends WAResult {
    /**
     * Starts as an empty list, so getRequests is non-null until setRequests is called; setRequests
     * can still store null.
     */
    private List requests = new ArrayList();
    private WAFBPaging paging;

    public void setRequests(List requests) {
        this.requests = requests;
    }

    public List getRequests() {
        return requests;
    }

    public String toString() {
        return "WAFBGameRequestResult{requests=" + this.requests + ", paging=" + this.paging + "} " + super.toString();
    }

    public WAFBPaging getPaging()
    {
        return this.paging;
    }

    public void setPaging(WAFBPaging paging) {
        this.paging = paging;
    }
}
