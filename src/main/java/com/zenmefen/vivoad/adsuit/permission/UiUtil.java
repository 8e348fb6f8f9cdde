/*
 * Converts dp values to pixels and screen pixels to dp using a context's display metrics, and
 * shows toasts. Each dp helper gets its metrics through one lookup that yields null for a missing
 * context or resources, and then falls back to a fixed value.
 */
package com.zenmefen.vivoad.adsuit.permission;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

public class UiUtil {
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);

        // Without metrics the dp value comes back truncated, so 2.5 gives 2.
        if (displayMetrics == null) return (int) dp;

        // The dp value is scaled by density and the cast truncates: 10 dp at density 2.75 is 27.5,
        // so 27.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                displayMetrics);
    }


    /**
     * Show toast and exit app with delay.
     *
     * @param activity
     * @param text
     */
    public static void exitWithToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

        // Handler() binds to the calling thread's Looper, so the caller needs one, such as the
        // main thread.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 1000);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) return null;

        Resources resources = context.getResources();
        if (resources == null) return null;

        return resources.getDisplayMetrics();
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        if (displayMetrics == null) return 0;

        // Pixels are divided by density and rounded: 1080 px at density 3.0 gives 360; missing
        // metrics give 0.
        return Math.round(displayMetrics.widthPixels / displayMetrics.density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        if (displayMetrics == null) return 0;

        return Math.round(displayMetrics.heightPixels / displayMetrics.density);
    }

    public static void showToast(final Activity activity, String tips){

        Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();

    }
}
