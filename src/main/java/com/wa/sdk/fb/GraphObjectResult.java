package com.wa.sdk.fb;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class GraphObjectResult extends WAResult {
    /**
     * Starts as an empty list, so getObjects is non-null until setObjects is called; setObjects
     * can still store null.
     */
    private List objects = new ArrayList();
    private Paging paging;

    public List getObjects() {
        return objects;
    }

    public Paging getPaging()
    {
        return this.paging;
    }

    public String toString() {
        return "WAFBGraphObjectResult{objects=" + this.objects + ", paging=" + this.paging + "} " + super.toString();
    }

    public void setObjects(List objects) {
        this.objects = objects;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
