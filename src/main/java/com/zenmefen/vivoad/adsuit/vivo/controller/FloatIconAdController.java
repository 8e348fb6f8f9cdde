/*
 * Shows a vivo float icon ad again and again from a static Timer. Each tick builds a controller
 * only when the static instance slot is empty. The controller loads the ad, shows it at posX and
 * posY once the SDK reports it ready, and on close or failure destroys it. Its callback then
 * empties the slot, so a later tick can start a new icon. Ticks run on the Timer's thread, not the
 * UI thread.
 */
package com.zenmefen.vivoad.adsuit.vivo.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenmefen.vivoad.adsuit.base.BaseAdController;
import com.zenmefen.vivoad.adsuit.base.ResultCallback;
import com.zenmefen.vivoad.adsuit.provider2.VivoAdProvider;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class FloatIconAdController extends BaseAdController {
    private final ResultCallback callback;
    /**
     * The controller currently loading or showing an icon; null lets the next tick create one.
     * volatile, so a clear made on any thread is seen by the timer thread.
     */
    private static volatile FloatIconAdController instance;
    /**
     * The Timer of the last scheduleShow; a new schedule cancels it, so one Timer ticks at a time.
     */
    private static Timer timer;
    private AdParams params;
    private UnifiedVivoFloatIconAd floatIcon;
    private int posX;
    private int posY;

    /**
     * The listener field is initialised before this body runs, so load can hand it to the SDK
     * right away.
     */
    public FloatIconAdController(Activity activity, ResultCallback callback) {
        super(activity);
        // The position id comes from the provider's settings, so VivoAdProvider.init must already
        // have run.
        createAdParams();
        this.callback = callback;
    }

    public static void scheduleShow(final Activity activity, final int posX, final int posY, int initialDelayMs, int periodMs) {
        if (Objects.nonNull(timer)) {
            timer.cancel();
        }
        timer = new Timer();
        // Timer.schedule with a period repeats at fixed delay on the timer's own thread. With
        // initialDelayMs 5000 and periodMs 60000, the first try comes after 5 seconds, then
        // roughly every minute. A negative delay, or a period of 0 or less, makes schedule throw
        // IllegalArgumentException.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Any exception ends only this tick, because an uncaught one would stop the
                // Timer's thread and all later ticks. For example, before init getSettings is
                // null, the constructor throws, instance stays null, and the next tick tries
                // again.
                try {
                    // only one float icon at a time; cleared when it closes or fails
                    if (Objects.nonNull(instance)){
                        return;
                    }
                    // The callback resets instance on close or on failure, which frees the slot
                    // for a later tick.
                    instance = new FloatIconAdController(activity, new ResultCallback() {
                        @Override
                        public void success() {
                            instance = null;
                        }

                        @Override
                        public void failed() {
                            instance = null;
                        }
                    });
                    instance.load(posX, posY);

                } catch (Exception ignored) {
                }
            }
        }, initialDelayMs, periodMs);
    }
    protected void createAdParams() {
        String positionId = VivoAdProvider.getInstance().getSettings().getStringWithDefault("float_icon", "YOUR_FLOAT_ICON_POSITION_ID");
        this.params = new AdParams.Builder(positionId).build();
    }

    protected void load(int posX, int posY) {
        // Position is kept for show, which runs later from onAdReady.
        this.posX = posX;
        this.posY = posY;
        this.floatIcon = new UnifiedVivoFloatIconAd(this.getActivity(), this.params, this.listener);
        this.floatIcon.loadAd();
    }

    private final UnifiedVivoFloatIconAdListener listener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdReady() {
            Log.d(getLogTag(), "onAdReady");
            log("onAdReady");
            // Shows the icon as soon as the SDK reports it ready, at the stored position.
            FloatIconAdController.this.show();
        }

        @Override
        public void onAdFailed(@NonNull VivoAdError vivoAdError) {
            Log.d(getLogTag(), "onAdFailed: " + vivoAdError.toString());
            log("onAdFailed: " + vivoAdError.toString());
            // The SDK ad is destroyed before the callback runs, and the callback sets instance to
            // null so the next tick may start over.
            FloatIconAdController.this.floatIcon.destroy();
            FloatIconAdController.this.callback.failed();
        }

        @Override
        public void onAdShow() {
            Log.d(getLogTag(), "onAdShow");
            log("onAdShow");
        }

        @Override
        public void onAdClick() {
            Log.d(getLogTag(), "onAdClick");
            log("onAdClick");
        }

        @Override
        public void onAdClose() {
            Log.d(getLogTag(), "onAdClose");
            log("onAdClose");
            FloatIconAdController.this.floatIcon.destroy();
            // A closed icon counts as success; instance is cleared just as on failure, so the
            // timer starts a new icon on a later tick.
            FloatIconAdController.this.callback.success();
        }
    };

    protected void show() {
        if (this.floatIcon!= null) {
            this.floatIcon.showAd(this.getActivity(), posX, posY);
        }
    }
}
