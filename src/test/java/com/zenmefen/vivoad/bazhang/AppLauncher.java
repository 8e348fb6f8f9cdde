package com.zenmefen.vivoad.bazhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a device would and takes typed steps from standard input,
 * one a line (see README). Run through JUnitCore by ./start; surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final String END = "\u0000end";
    /** The settings that the app reads as whole numbers; a whole number for any other key stays a string, as ids are read. */
    private static final java.util.Set<String> INT_KEYS = new java.util.HashSet<>(java.util.Arrays.asList("ad_type", "cadpa_age", "splash_ad_time"));
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private int dialogsSeen;
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest requestSeen;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception ignored) {
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        controller = AppProcess.launch();
        activity = controller.get();
        report();
        while (!activity.isFinishing()) {
            String step = lines.poll(100, TimeUnit.MILLISECONDS);
            if (step == null) {
                tick(100);
                continue;
            }
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("quit") || step.equals(END)) {
                break;
            }
            try {
                perform(step);
                AppProcess.idle(0);
            } catch (Exception e) {
                System.out.println("step failed: " + e);
            }
            report();
        }
        if (activity.isFinishing()) {
            System.out.println("activity finished");
        }
        controller.pause().stop().destroy();
        System.out.println("activity destroyed");
    }

    private void perform(String step) throws Exception {
        String[] words = step.split("\\s+");
        switch (words[0]) {
            case "grant":
                AppProcess.answerPermissions(activity);
                break;
            case "deny":
                AppProcess.answerPermissions(activity, words.length == 1 ? pending() : java.util.Arrays.copyOfRange(words, 1, words.length));
                break;
            case "offline":
            case "online":
                AppProcess.setOnline(words[0].equals("online"));
                System.out.println("network " + words[0]);
                break;
            case "wait":
                for (long left = (long) (Double.parseDouble(words[1]) * 1000); left > 0; left -= 100) {
                    Thread.sleep(100);
                    tick(100);
                }
                break;
            case "screen":
                screen(words[1]);
                break;
            case "relaunch":
                controller.pause().stop().destroy();
                System.out.println("activity destroyed; new process");
                ShadowDialog.reset(); // the old process's windows go with it
                dialogsSeen = 0;
                controller = AppProcess.launch();
                activity = controller.get();
                break;
            case "set":
                set(words[1], words[2], words[3]);
                break;
            case "touch":
                long now = SystemClock.uptimeMillis();
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0));
                }
                break;
            case "key":
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "background":
                controller.windowFocusChanged(false).pause().stop();
                break;
            case "foreground":
                // restart() runs onRestart and onStart, as the platform does.
                controller.restart().resume().windowFocusChanged(true);
                break;
            case "rotate":
                boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                controller.configurationChange();
                break;
            case "lowmemory":
                activity.onLowMemory();
                break;
            case "trim":
                activity.onTrimMemory(Integer.parseInt(words[1]));
                break;
            default:
                if (step.startsWith("AD_")) {
                    AppProcess.unityCall(activity, step);
                } else {
                    press(step);
                }
        }
    }

    /** Stores a value in one of the app's settings files, typed as the app reads it. */
    private static void set(String file, String key, String value) {
        SharedPreferences.Editor editor = AppProcess.app().getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value.equals("true") || value.equals("false")) {
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else if (INT_KEYS.contains(key) && value.matches("-?\\d+")) {
            editor.putInt(key, Integer.parseInt(value));
        } else {
            editor.putString(key, value);
        }
        editor.commit();
        System.out.println("set " + file + ": " + key + " = " + value);
    }

    private String[] pending() {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    private void press(String label) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i) instanceof AlertDialog) {
                AlertDialog dialog = (AlertDialog) dialogs.get(i);
                for (Button button : buttons(dialog)) {
                    if (label.contentEquals(button.getText())) {
                        button.performClick();
                        return;
                    }
                }
            }
        }
        System.out.println("no such step or button: " + label);
    }

    /** The dialog's buttons that show, positive first. */
    private static List<Button> buttons(AlertDialog dialog) {
        List<Button> shown = new java.util.ArrayList<>();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        return shown;
    }

    private void tick(long millis) {
        AppProcess.idle(millis);
        report();
    }

    /** Prints each dialog, toast, permission request and started activity that appeared since the last report. */
    private void report() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            if (dialogs.get(dialogsSeen) instanceof AlertDialog) {
                AlertDialog dialog = (AlertDialog) dialogs.get(dialogsSeen);
                StringBuilder buttons = new StringBuilder();
                for (Button button : buttons(dialog)) {
                    buttons.append(" [").append(button.getText()).append(']');
                }
                System.out.println("DIALOG title: " + shadowOf(dialog).getTitle() + "\nmessage: " + shadowOf(dialog).getMessage() + "\nbuttons:" + buttons);
            }
        }
        List<Toast> toasts = shadowOf(AppProcess.app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("TOAST " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("ACTIVITY STARTED action: " + started.getAction() + ", data: " + started.getData());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != requestSeen) {
            requestSeen = request;
            System.out.println("PERMISSION REQUEST code " + request.requestCode + ": " + String.join(", ", request.requestedPermissions));
        }
    }

    private void screen(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file);
    }
}
