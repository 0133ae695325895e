/*
 * Robolectric tests of the activity's start-up and event forwarding. The first launch shows the
 * agreement dialog and requests permissions, and a second launch in the same test does neither.
 * Lifecycle, focus, key and touch events must reach the Unity player, whose calls UnityLog
 * records.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchShowsPlayerAgreeDialogAndAsksPermissionsOnce() {
        UnityPlayerActivity activity = UnityLog.launch().get();
        // Run with -Dapp.print=true to print every recorded message.
        if (Boolean.getBoolean("app.print")) {
            UnityLog.messages().forEach(line -> System.out.println("Unity: " + line));
        }
        ViewGroup root = activity.findViewById(R.id.unity_root);
        // The player view must be the first child of unity_root, and the purchase progress bar
        // starts hidden.
        assertSame(activity.mUnityPlayer, root.getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.purchase_pb).getVisibility());
        DialogFragment agree = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agree");
        assertTrue(agree.getDialog().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);

        // A second launch in the same test shows neither the dialog nor a permission request.
        UnityPlayerActivity second = UnityLog.launch().get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("agree"));
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void lifecycleAndInputReachThePlayer() {
        ActivityController<UnityPlayerActivity> controller = UnityLog.launch();
        UnityPlayerActivity activity = controller.get();
        // pause and resume must reach the player in that order, which indexOf and lastIndexOf
        // check below.
        controller.pause().resume();
        activity.onWindowFocusChanged(false);
        // Back key and touch are both reported as handled and reach the player as injectEvent
        // calls.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        List<String> told = UnityLog.messages();
        assertTrue(told.contains("pause"));
        assertTrue(told.lastIndexOf("resume") > told.indexOf("pause"));
        assertTrue(told.contains("windowFocusChanged false"));
        assertTrue(told.stream().anyMatch(line -> line.startsWith("injectEvent KeyEvent")));
        assertTrue(told.stream().anyMatch(line -> line.startsWith("injectEvent MotionEvent")));

        // The task must not have moved to the back before the player is unloaded;
        // onUnityPlayerUnloaded moves it there.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
