/*
 * Turns login-flow milestones into tracked analytics events. Each override builds a WAEvent with a
 * fixed default name and, where there are arguments, a map of them under fixed keys, then tracks
 * it with the given context. Nothing is kept between calls, so the methods can run in any order.
 */
package com.wa.sdk.wa;

import android.content.Context;

import com.wa.sdk.track.WAILoginTrack;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;

public final class LoginTrackReporter extends WAILoginTrack {
    @Override
    public final void ghwCallLoginUI(Context context, int loginWayCount) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("loginWayCount", loginWayCount);
        (new WAEvent.Builder()).setDefaultEventName("ghw_call_login_ui").setDefaultEventValues(values).build().track(context);
    }

    /**
     * Events with no arguments are built without a values map and carry only their name.
     */
    @Override
    public final void ghwInitiatedLoginWay(Context context) {
        (new WAEvent.Builder()).setDefaultEventName("ghw_initiated_login_way").build().track(context);
    }

    @Override
    public final void ghwInitiatedPlatformLogin(Context context, String platformName) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("platformName", platformName);
        (new WAEvent.Builder()).setDefaultEventName("ghw_initiated_platform_login").setDefaultEventValues(values).build().track(context);
    }

    @Override
    public final void ghwPostLoginWay(Context context, String loginWayCount) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("loginWayCount", loginWayCount);
        (new WAEvent.Builder()).setDefaultEventName("ghw_post_login_way").setDefaultEventValues(values).build().track(context);
    }

    @Override
    public final void ghwPostThirdPartyLogin(Context context, String platformName, String loginStatus) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("platformName", platformName);
        values.put("loginStatus", loginStatus);
        (new WAEvent.Builder()).setDefaultEventName("ghw_post_third_party_login").setDefaultEventValues(values).build().track(context);
    }

    @Override
    public final void ghwPostWingLogin(Context context, String loginStatus) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("loginStatus", loginStatus);
        (new WAEvent.Builder()).setDefaultEventName("ghw_post_wing_login").setDefaultEventValues(values).build().track(context);
    }

    /**
     * The status int is recorded unchanged under "status". No range is checked.
     */
    @Override
    public final void ghwPrivacyClick(Context context, int status) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("status", status);
        (new WAEvent.Builder()).setDefaultEventName("ghw_privacy_click").setDefaultEventValues(values).build().track(context);
    }

    @Override
    public final void ghwShowLoginWindow(Context context, boolean showDialog, int loginWayCount) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("showDialog", showDialog);
        values.put("loginWayCount", loginWayCount);
        (new WAEvent.Builder()).setDefaultEventName("ghw_show_login_window").setDefaultEventValues(values).build().track(context);
    }

    @Override
    public final void ghwShowLoginWindowSuccess(Context context) {
        (new WAEvent.Builder()).setDefaultEventName("ghw_show_login_window_success").build().track(context);
    }

    @Override
    public final void ghwPostThirdPartyLogin(Context context, String platformName, String loginStatus, String errorMsg) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("platformName", platformName);
        values.put("loginStatus", loginStatus);
        values.put("errorMsg", errorMsg);
        (new WAEvent.Builder()).setDefaultEventName("ghw_post_third_party_login").setDefaultEventValues(values).build().track(context);
    }
}
