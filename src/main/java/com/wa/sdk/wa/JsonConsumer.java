/*
 * Fills a JSONObject; unlike java.util.function.Consumer, accept may throw JSONException.
 */
package com.wa.sdk.wa;

import org.json.JSONException;
import org.json.JSONObject;

@FunctionalInterface
public interface JsonConsumer
{
    void accept( JSONObject jObj ) throws JSONException;
}
