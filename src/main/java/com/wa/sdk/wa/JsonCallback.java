/*
 * Turns WACallback outcomes into a JSON reply passed to JsBridge.callReceiveJs. Each reply carries
 * the code given to the constructor, a msg, and a status: 0 for success, 2 for error and 1 for
 * cancel. Subclasses add fields through the on...Data hooks, which run after the common keys are
 * set.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallback implements WACallback
{
    public final int code;

    public JsonCallback( final JsBridge jsb, final int code )
    {
        this.code = code;
    }

    public final void onSuccess( int code, String msg, Object data )
    {
        JsBridge.callReceiveJs( jsonObj ->
        {
            jsonObj.put("code", this.code);
            jsonObj.put("status", "0");
            jsonObj.put("msg", "success");
            onSuccessData( data, jsonObj );
        } );
    }

    public void onSuccessData( Object data, JSONObject jsonObj ) throws JSONException {}

    public final void onError( int code, String msg, Object data, Throwable tr )
    {
        JsBridge.callReceiveJs( jsonObj ->
        {
            jsonObj.put("code", this.code);
            jsonObj.put("status", "2");
            // The callback's own code goes into msg, e.g. 500 and timeout give "500,timeout",
            // while the code key keeps the constructor's value.
            jsonObj.put("msg", code + "," + msg);
            onErrorData( jsonObj );
        } );
    }

    public void onErrorData( JSONObject jsonObj ) throws JSONException {}

    public final void onCancel()
    {
        JsBridge.callReceiveJs( jsonObj ->
        {
            jsonObj.put("code", this.code);
            jsonObj.put("status", "1");
            jsonObj.put("msg", "cancel");
            onCancelData( jsonObj );
        } );
    }

    public void onCancelData( JSONObject jsonObj ) throws JSONException {}
}
