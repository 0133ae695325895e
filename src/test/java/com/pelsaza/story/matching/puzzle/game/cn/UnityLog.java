/*
 * Starts the game activity the way a launcher would and exposes what the game was told, read from
 * the log tag "Unity". Tests call idle() after an action so work posted to the main looper has run
 * before they read messages().
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: launches the app as the launcher does and reads what the game was told (the Unity stand-in's log). */
public final class UnityLog {
    private UnityLog() {
    }

    public static ActivityController<UnityPlayerActivity> launch() {
        // Resolves the launch intent from the app's own manifest, so the activity starts with the
        // action and category a launcher uses.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelsaza.story.matching.puzzle.game.cn");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        // Drains tasks posted during startup, so their messages are already logged when this
        // returns.
        idle();
        return controller;
    }

    public static void idle() {
        // Runs only tasks due at the current looper time; delayed tasks need the clock advanced,
        // as idleFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every line the game was told so far, as gameObject.method(message). */
    public static List<String> messages() {
        List<String> lines = new ArrayList<>();
        // A new list each call, holding every entry since the log was last cleared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
