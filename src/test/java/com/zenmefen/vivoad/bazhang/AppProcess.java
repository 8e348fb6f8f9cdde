package com.zenmefen.vivoad.bazhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;

import com.zenmefen.vivoad.adsuit.AdManager;
import com.zenmefen.vivoad.adsuit.UnionHelper;
import com.zenmefen.vivoad.adsuit.manager.AgeBadgeView;
import com.zenmefen.vivoad.adsuit.permission.LocationHelper;
import com.zenmefen.vivoad.adsuit.permission.PermissionManager;
import com.zenmefen.vivoad.adsuit.provider.ToutiaoAdProvider;
import com.zenmefen.vivoad.adsuit.provider2.VivoAdProvider;
import com.zenmefen.vivoad.adsuit.vivo.controller.FloatIconAdController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * Starts the app as the platform does, in a process of its own: the singletons that a real process
 * would begin without are cleared, AdHelperProvider is acquired by its authority (which runs
 * UnionHelper.init), then MainActivity is set up.
 */
public final class AppProcess {
    public static final String AUTHORITY = "com.zenmefen.vivoad.bazhang.AdHelperProvider";
    private static final Class<?>[] SINGLETONS = {UnionHelper.class, AdManager.class, PermissionManager.class,
            VivoAdProvider.class, ToutiaoAdProvider.class, AgeBadgeView.class, FloatIconAdController.class,
            LocationHelper.class};

    private static NetworkInfo network;

    private AppProcess() {
    }

    /** The app's settings file, as UnionHelper opens it. */
    public static SharedPreferences settings() {
        return app().getSharedPreferences("com.adsuit.admanager_settings", Context.MODE_PRIVATE);
    }

    /** How many of the lines that the app or a stand-in logged under tag hold text. */
    public static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    public static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    /** True when the main looper's next task is due within UiUtil's one-second exit delay. */
    public static boolean exitScheduled() {
        long in = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
        return in > 0 && in <= 1000;
    }

    /** Switches the device's active network off or back on. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears every static and ends every Timer that a new process would not have (the app's Timers
     * run in real time and would outlive an earlier test), then runs the manifest's provider.
     */
    public static void startProcess() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Object queue = field(thread, "queue").get(thread);
                synchronized (queue) {
                    field(thread, "newTasksMayBeScheduled").setBoolean(thread, false);
                    Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // A new process creates its providers anew: the resolver forgets those it has made.
        ShadowContentResolver.reset();
        ContentProviderClient client = app().getContentResolver().acquireContentProviderClient(AUTHORITY);
        client.close();
    }

    private static Field field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static ActivityController<MainActivity> launch() throws Exception {
        startProcess();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Lets the given time pass on the main looper, running what was posted for it. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls a game hook on the activity from a thread of its own, as the Unity engine does. */
    public static void unityCall(MainActivity activity, String method) throws Exception {
        Exception[] failure = new Exception[1];
        Thread unity = new Thread(() -> {
            try {
                MainActivity.class.getMethod(method).invoke(activity);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "UnityMain");
        unity.start();
        unity.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        idle(0);
    }

    /** Answers the last permission request, granting all but the denied ones. */
    public static void answerPermissions(MainActivity activity, String... denied) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String p = request.requestedPermissions[i];
            boolean deny = false;
            for (String d : denied) {
                deny |= p.equals(d) || p.endsWith("." + d);
            }
            results[i] = deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (deny) {
                shadowOf(app()).denyPermissions(p);
            } else {
                shadowOf(app()).grantPermissions(p);
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
