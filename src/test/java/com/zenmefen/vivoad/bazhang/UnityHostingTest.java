/*
 * Follows one MainActivity through its lifecycle and counts the lines the UnityPlayer stub logs
 * under the tag Unity, to see which calls reach the player. Before the permission answer there is
 * no player, so the key press goes unhandled and nothing is logged. After the answer, input and
 * lifecycle callbacks are forwarded. start waits until the looper clock has been advanced.
 */
package com.zenmefen.vivoad.bazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * UnityBaseActivity hands events to the player once it exists, starts and resumes it only after
 * startUnityPlayer (resuming it there when the activity is already resumed), and destroys it with
 * the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostingTest {

    @Test
    public void eventsReachThePlayerOnlyOnceItIsSetUp() throws Exception {
        AppProcess.settings().edit().putBoolean("is_privacy_pass", true).commit();
        ActivityController<MainActivity> controller = AppProcess.launch();
        MainActivity activity = controller.get();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // With no player yet, the key press is not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
        activity.onLowMemory();
        assertEquals(0, AppProcess.count("Unity", ""));

        // Set up behind the returning player's splash: not started yet.
        AppProcess.answerPermissions(activity);
        AppProcess.idle(0);
        // Pause is forwarded right away, but resume is held back because the player has not
        // started.
        controller.pause().resume();
        assertEquals(1, AppProcess.count("Unity", "pause"));
        assertEquals(0, AppProcess.count("Unity", "resume"));
        assertEquals(0, AppProcess.count("Unity", "start"));

        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        // Each of the four input calls is injected once and reports handled.
        assertEquals(4, AppProcess.count("Unity", "injectEvent"));
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, AppProcess.count("Unity", "windowFocusChanged true"));
        assertEquals(1, AppProcess.count("Unity", "configurationChanged"));
        // Three memory callbacks after setup give two lowMemory lines; the one made before setup
        // gave none.
        assertEquals(2, AppProcess.count("Unity", "lowMemory"));

        // Advancing the clock by 3000 ms ends the splash, and the player starts then.
        AppProcess.idle(3000);
        assertEquals(1, AppProcess.count("Unity", "start"));
        // The splash ended while the activity was resumed: the player is resumed with its start.
        assertEquals(1, AppProcess.count("Unity", "resume"));
        controller.pause().resume().stop().destroy();
        // The second resume comes from the controller's resume; stop and destroy are each passed
        // on once.
        assertEquals(2, AppProcess.count("Unity", "resume"));
        assertEquals(1, AppProcess.count("Unity", "stop"));
        assertEquals(1, AppProcess.count("Unity", "destroy"));
    }
}
