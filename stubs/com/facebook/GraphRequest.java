// Stand-in for the Facebook SDK's GraphRequest (facebook-core), members this project calls only.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A Graph API request of the given user's token, answered by LocalGraph; executeAsync reports on
 * the main thread.
 */
public final class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String method;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String method, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.method = method;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, "GET", graphPath, callback);
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, "DELETE", id, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answered from LocalGraph's in-memory data, not the Graph API over the network; returns void
     * where the SDK returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = LocalGraph.answer(accessToken, method, graphPath, parameters);
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }
}
