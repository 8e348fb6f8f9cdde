package com.zenmefen.vivoad.bazhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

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

        ActivityController<MainActivity> controller = AppProcess.launch();
        activity = controller.get();
        report();
        while (true) {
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
            } catch (Exception e) {
                System.out.println("step failed: " + e);
            }
            report();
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
            default:
                if (step.startsWith("AD_")) {
                    AppProcess.unityCall(activity, step);
                } else {
                    press(step);
                }
        }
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
                        AppProcess.idle(0);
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

    /** Prints each dialog, toast and permission request that appeared since the last report. */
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
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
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
