// Stand-in for the Unity engine's native library (libunity.so) that NativeActivity loads: Robolectric loads no native code.
package com.unity3d.player;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * NativeActivity without its engine: onCreate hands the window's surface to the activity, as
 * NativeActivity does, and loads no library; the native calls of the other callbacks do nothing.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @RealObject
    private NativeActivity activity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        activity.getWindow().takeSurface(activity);
        reflector(ActivityOnCreate.class, activity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityOnCreate {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
