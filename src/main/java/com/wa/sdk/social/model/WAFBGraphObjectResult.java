package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class WAFBGraphObjectResult extends WAResult {
    /**
     * Starts as an empty list, so getObjects is non-null until setObjects is called; setObjects
     * can still store null.
     */
    private List objects = new ArrayList();
    private WAFBPaging paging;

    public List getObjects() {
        return objects;
    }

    public WAFBPaging getPaging()
    {
        return this.paging;
    }

    public String toString() {
        return "WAFBGraphObjectResult{objects=" + this.objects + ", paging=" + this.paging + "} " + super.toString();
    }

    public void setObjects(List objects) {
        this.objects = objects;
    }

    public void setPaging(WAFBPaging paging) {
        this.paging = paging;
    }
}
