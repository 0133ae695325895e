// Stand-in for the Unity engine's UnityPlayer: a plain view that takes the host's lifecycle calls and
// writes every message sent to the game, and each lifecycle call it takes, to the log (tag "Unity").
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /**
     * The lifecycle listener is dropped, so onUnityPlayerUnloaded and onUnityPlayerQuitted are
     * never called, whereas Unity's player calls them when it unloads or quits.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public void newIntent(Intent intent) {
        Log.i("Unity", "newIntent");
    }

    public void pause() {
        Log.i("Unity", "pause");
    }

    public void resume() {
        Log.i("Unity", "resume");
    }

    public void lowMemory() {
        Log.i("Unity", "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("Unity", "configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "windowFocusChanged " + hasFocus);
    }

    /** The engine takes every input event. */
    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent " + event);
        return event != null;
    }

    public void destroy() {
        Log.i("Unity", "destroy");
    }
}
