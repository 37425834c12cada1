/*
 * Forwards each login-flow event to every login tracker found at the time of the call. Each public
 * method builds the tracker list through loginTracks and calls the same-named method on each
 * tracker in list order. No state is kept between calls, so the single instance can be shared
 * freely. If a tracker throws, the trackers after it miss the event and the exception reaches the
 * caller.
 */
package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The login flow's tracking hooks. Each call goes to the login tracker of every registered track
 * ("TRA") component that has one (WAITrack.getLoginTrackInstance); with none, it does nothing.
 */
public final class LoginTrack {

    /**
     * Created when the class loads; the class has no other fields, so there is nothing to
     * initialise or reset.
     */
    private static final LoginTrack INSTANCE = new LoginTrack();

    private LoginTrack() {
    }

    public static LoginTrack getInstance() {
        return INSTANCE;
    }

    public void ghwCallLoginUI(Context context, int loginWayCount) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwCallLoginUI(context, loginWayCount);
        }
    }

    public void ghwInitiatedLoginWay(Context context) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwInitiatedLoginWay(context);
        }
    }

    public void ghwInitiatedPlatformLogin(Context context, String platformName) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwInitiatedPlatformLogin(context, platformName);
        }
    }

    /**
     * loginWayCount is a String here but an int in ghwCallLoginUI and ghwShowLoginWindow; it is
     * passed on unchanged.
     */
    public void ghwPostLoginWay(Context context, String loginWayCount) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwPostLoginWay(context, loginWayCount);
        }
    }

    public void ghwPostThirdPartyLogin(Context context, String platformName, String loginStatus) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwPostThirdPartyLogin(context, platformName, loginStatus);
        }
    }

    public void ghwPostThirdPartyLogin(Context context, String platformName, String loginStatus, String errorMsg) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwPostThirdPartyLogin(context, platformName, loginStatus, errorMsg);
        }
    }

    public void ghwPostWingLogin(Context context, String loginStatus) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwPostWingLogin(context, loginStatus);
        }
    }

    public void ghwPrivacyClick(Context context, int status) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwPrivacyClick(context, status);
        }
    }

    public void ghwShowLoginWindow(Context context, boolean showDialog, int loginWayCount) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwShowLoginWindow(context, showDialog, loginWayCount);
        }
    }

    public void ghwShowLoginWindowSuccess(Context context) {
        for (WAILoginTrack track : loginTracks()) {
            track.ghwShowLoginWindowSuccess(context);
        }
    }

    private static List<WAILoginTrack> loginTracks() {
        List<WAILoginTrack> tracks = new ArrayList<>();
        // The module's components are looked up again on every event, so the list reflects the
        // current properties; the order follows the key set's iteration order.
        for (String plaf : WASdkProperties.getInstance().getComponentsByModule("TRA").keySet()) {
            // The cast assumes each TRA component is a WAITrack: a non-null component of another
            // type throws ClassCastException here, while a null from the factory is skipped below.
            WAITrack track = (WAITrack) WAComponentFactory.createComponent(plaf, "TRA");
            // Components without a login tracker are left out; if none remain, the list is empty
            // and the caller's loop does nothing.
            WAILoginTrack loginTrack = track == null ? null : track.getLoginTrackInstance();
            if (loginTrack != null) {
                tracks.add(loginTrack);
            }
        }
        return tracks;
    }
}
