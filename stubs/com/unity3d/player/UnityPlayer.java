// Stand-in for the Unity player's UnityPlayer (Unity's Android runtime, unity-classes.jar), members this project calls only.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The view a Unity game renders into. There is no engine here: the view stays empty, the
 * lifecycle calls only track the player's state, and no input is consumed. Making a player sets
 * currentActivity, the activity the game runs in.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private boolean paused = true;
    private boolean quit;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * Calls the method of the game object in the game's scripts with the message: here the call
     * is only logged (tag "Unity").
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!quit) {
            paused = false;
        }
    }

    /**
     * Ends the player for good; it is not resumed after this.
     */
    public void quit() {
        quit = true;
        paused = true;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Passes an input event to the game (logged for keys) and returns whether the game consumed
     * it: without an engine, never.
     */
    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            Log.i("Unity", "injectEvent key " + ((KeyEvent) event).getKeyCode() + " action " + ((KeyEvent) event).getAction());
        }
        return false;
    }
}
