// Stand-in for the Facebook SDK's GraphResponse (facebook-core), members this project calls only.
package com.facebook;

import org.json.JSONObject;

/** A Graph API answer: its JSON, or the error. */
public final class GraphResponse {

    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
