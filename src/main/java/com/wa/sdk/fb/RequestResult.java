package com.wa.sdk.fb;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class RequestResult extends WAResult {
    /**
     * Starts as an empty list, so getRequests is non-null until setRequests is called; setRequests
     * can still store null.
     */
    private List requests = new ArrayList();
    private Paging paging;

    public void setRequests(List requests) {
        this.requests = requests;
    }

    public List getRequests() {
        return requests;
    }

    public String toString() {
        return "WAFBRequestResult{requests=" + this.requests + ", paging=" + this.paging + "} " + super.toString();
    }

    public Paging getPaging()
    {
        return this.paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
