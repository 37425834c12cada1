package com.wa.sdk.wa;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Account deletion requests: identity check, apply and revoke. Each posts to its own endpoint, and
 * an adapter callback built around the caller's callback handles the response.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AccountDeletionApi {

    public static void checkIdentity(final String realName, final String idCard, final WACallback outerCallback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Needs a current login session, whose token and user id are sent with the identity data.
        final WALoginSession loginSession = WASdkLogin.getInstance().getLoginSession();
        params.put("ghwToken", loginSession.getToken());
        params.put("userId", loginSession.getUserId());
        params.put("realName", realName);
        params.put("idCard", idCard);
        String uri = "/v1/game/user/identity_check.do";
        HashMap<String, Object> requestParams = HttpTask.getRequestParams(params);
        WACallback adapterCallback = new ResultForwardingCallback(outerCallback, outerCallback);
        HttpTask httpTask = new HttpTask(uri, requestParams, adapterCallback);
        httpTask.execute();
    }

    public static void applyAccountDeletion(final String userId, final WACallback outerCallback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Apply sends the session token but the user id given by the caller.
        params.put("ghwToken", WASdkLogin.getInstance().getLoginSession().getToken());
        params.put("userId", userId);
        String uri = "/v2/game/user/delete_apply.do";
        HashMap<String, Object> requestParams = HttpTask.getRequestParams(params);
        // The user id also goes to the response callback.
        WACallback adapterCallback = new ApplyDeletionCallback(outerCallback, outerCallback, userId);
        HttpTask httpTask = new HttpTask(uri, requestParams, adapterCallback);
        httpTask.execute();
    }

    public static void revokeAccountDeletion(final String userId, final WACallback outerCallback) {
        // Revoke sends only the user id, with no token.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        String uri = "/v1/game/user/delete_revocation.do";
        HashMap<String, Object> requestParams = HttpTask.getRequestParams(params);
        WACallback adapterCallback = new DelegatingCallback(outerCallback, outerCallback);
        HttpTask httpTask = new HttpTask(uri, requestParams, adapterCallback);
        httpTask.execute();
    }
}
