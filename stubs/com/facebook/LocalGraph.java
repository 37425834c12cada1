// Stand-in for Facebook's Graph API service: the local test account's friends and app requests,
// answering GraphRequest and the game request screen (facebook-core / facebook-share).
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The test account's three friends, two of whom play this app, and the app requests sent
 * between them, in memory. Paths: me, me/friends (friends who play; summary total_count: all),
 * me/invitable_friends (those who don't), me/apprequests (requests to the user), an object by id;
 * DELETE of a request to the user. Lists take limit and after and answer with paging cursors.
 * Errors: 190 without a valid token, 803 for an unknown id, 2500 for an unknown edge.
 */
public final class LocalGraph {

    /** id, name, plays this app */
    static final String[][] FRIENDS = {
            {"100000000000101", "Ana Test", "1"}, {"100000000000102", "Ben Test", "1"}, {"100000000000103", "Cleo Test", "0"}};

    private static final List<JSONObject> REQUESTS = new ArrayList<>();
    private static long nextRequestId = 502000000000001L;

    private LocalGraph() {
    }

    /** A friend's side: the friend sends the logged-in user a request (action send or askfor) for objectId. */
    public static String friendRequest(String friendId, String actionType, String objectId, String message) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        String[] friend = friend(friendId);
        if (token == null || friend == null) {
            throw new FacebookException("no logged-in user, or " + friendId + " is not a friend");
        }
        return send(friend[0], friend[1], List.of(token.getUserId()), actionType, objectId, message, null);
    }

    /** One request to each recipient, under a common request id, which is returned. */
    public static synchronized String send(String fromId, String fromName, List<String> to, String actionType,
                                    String objectId, String message, String data) {
        String requestId = String.valueOf(nextRequestId++);
        for (String recipient : to) {
            String[] friend = friend(recipient);
            REQUESTS.add(json("id", requestId + "_" + recipient, "from", json("id", fromId, "name", fromName),
                    "to", json("id", recipient, "name", friend == null ? "Test User" : friend[1]), "message", message,
                    "action_type", actionType, "object", objectId == null ? null : json("id", objectId), "data", data,
                    "created_time", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        return requestId;
    }

    /** The friends a game request's filter lets through (none: all). */
    public static ArrayList<String> friendIds(String filter) {
        ArrayList<String> ids = new ArrayList<>();
        for (String[] friend : FRIENDS) {
            if (filter == null || filter.equals("EVERYBODY") || friend[2].equals(filter.equals("APP_USERS") ? "1" : "0")) {
                ids.add(friend[0]);
            }
        }
        return ids;
    }

    static String[] friend(String id) {
        for (String[] friend : FRIENDS) {
            if (friend[0].equals(id)) {
                return friend;
            }
        }
        return null;
    }

    static synchronized GraphResponse answer(AccessToken token, String method, String path, Bundle params) {
        if (token == null || token.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(190, "An active access token must be used to query information about the current user."));
        }
        String me = token.getUserId();
        Profile profile = Profile.getCurrentProfile();
        List<JSONObject> list = new ArrayList<>();
        if (method.equals("DELETE")) {
            JSONObject request = request(path, me);
            if (request == null) {
                return unknown(path);
            }
            REQUESTS.remove(request);
            return new GraphResponse(json("success", true), null);
        } else if (path.equals("me")) {
            return new GraphResponse(json("id", me, "name", profile == null ? "Test User" : profile.getName()), null);
        } else if (path.equals("me/friends") || path.equals("me/invitable_friends")) {
            for (String[] friend : FRIENDS) {
                if (friend[2].equals(path.equals("me/friends") ? "1" : "0")) {
                    list.add(json("id", friend[0], "name", friend[1]));
                }
            }
        } else if (path.equals("me/apprequests")) {
            for (JSONObject request : REQUESTS) {
                if (request.optJSONObject("to").optString("id").equals(me)) {
                    list.add(request);
                }
            }
        } else if (path.startsWith("me/")) {
            return new GraphResponse(null, new FacebookRequestError(2500, "Unknown path components: /" + path.substring(3)));
        } else {
            String[] friend = friend(path);
            JSONObject request = request(path, me);
            return friend != null ? new GraphResponse(json("id", friend[0], "name", friend[1]), null)
                    : request != null ? new GraphResponse(request, null) : unknown(path);
        }
        int after = Integer.parseInt(params.getString("after", "0"));
        int limit = Integer.parseInt(params.getString("limit", "25"));
        int end = Math.min(list.size(), after + limit);
        JSONObject paging = json("cursors", json("before", String.valueOf(after), "after", String.valueOf(end)));
        String base = "https://graph.facebook.com/v17.0/" + path + "?limit=" + limit + "&after=";
        try {
            paging.putOpt("next", end < list.size() ? base + end : null);
            paging.putOpt("previous", after > 0 ? base + Math.max(0, after - limit) : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(json("data", new JSONArray(list.subList(Math.min(after, end), end)), "paging", paging,
                "summary", path.equals("me/friends") ? json("total_count", FRIENDS.length) : null), null);
    }

    /** A request by its id that the user sent or got. */
    private static JSONObject request(String id, String me) {
        for (JSONObject request : REQUESTS) {
            if (request.optString("id").equals(id) && (request.optJSONObject("to").optString("id").equals(me)
                    || request.optJSONObject("from").optString("id").equals(me))) {
                return request;
            }
        }
        return null;
    }

    private static GraphResponse unknown(String id) {
        return new GraphResponse(null, new FacebookRequestError(803, "(#803) Some of the aliases you requested do not exist: " + id));
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.putOpt((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
