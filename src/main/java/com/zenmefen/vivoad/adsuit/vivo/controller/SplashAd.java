/*
 * Shows a vivo splash ad filling a caller-supplied container and tells a MessageCallback when the
 * splash is over. loadAd creates a new SDK splash object with params read from provider settings
 * and starts the fetch. onAdReady stores the view, reports a positive price as a win and attaches
 * the view on the UI thread. Failure, skip and time-over all end in finishSplash, which destroys
 * the SDK object, removes the view on the UI thread and calls onMessage(null). splashAd and
 * splashView are shared between the listener and those runnables.
 */
package com.zenmefen.vivoad.adsuit.vivo.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmefen.vivoad.adsuit.base.BaseAdController;
import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.zenmefen.vivoad.adsuit.provider2.VivoAdProvider;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class SplashAd extends BaseAdController {

    /**
     * Owned by the caller; the splash view is added to it and removed from it, but the container
     * itself stays.
     */
    private final FrameLayout container;
    /**
     * Passed unchanged to setSplashOrientation.
     */
    private final int orientation;
    private final MessageCallback callback;

    /**
     * Created by each loadAd call and set to null by finishSplash.
     */
    private UnifiedVivoSplashAd splashAd;
    /**
     * Set in onAdReady; cleared on the UI thread in finishSplash.
     */
    private View splashView;

    public SplashAd(Activity activity, FrameLayout container, int orientation, MessageCallback callback) {
        super(activity);

        this.container = container;
        this.orientation = orientation;
        this.callback = callback;
    }

    private void showSplashView() {
        if(splashView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // MATCH_PARENT with centre gravity makes the splash fill the whole container.
                    container.addView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }
            });
        }
    }

    private AdParams buildAdParams() {
        String positionId = VivoAdProvider.getInstance().getSettings().getStringWithDefault("splash_position_id", "YOUR_SPLASH_POSITION_ID");

        AdParams.Builder adParamsBuilder = new AdParams.Builder(positionId);
        // Reads the fetch timeout from settings, using 3 when the key is absent.
        adParamsBuilder.setFetchTimeout(VivoAdProvider.getInstance().getSettings().getIntWithDefault("splash_ad_time", 3));
        // The title and description fall back to their own key names when the settings lack them.
        adParamsBuilder.setAppTitle(VivoAdProvider.getInstance().getSettings().getStringWithDefault("app_title", "app_title"));
        adParamsBuilder.setAppDesc(VivoAdProvider.getInstance().getSettings().getStringWithDefault("app_desc", "app_desc"));
        adParamsBuilder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com?i=12", "back"));
        adParamsBuilder.setSplashOrientation(orientation);

        return adParamsBuilder.build();
    }

    private final UnifiedVivoSplashAdListener splashListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdShow() {
            Log.d(getLogTag(), "onAdShow");
            log("onAdShow");
        }

        @Override
        public void onAdReady(@NonNull View view) {
            Log.d(getLogTag(), "onAdReady");
            log("onAdReady");

            splashView = view;

            // splashAd is set here because this event follows loadAd. Only a positive price is
            // reported as a win.
            if (splashAd.getPrice() > 0) {
                splashAd.sendWinNotification(splashAd.getPrice());
            }

            showSplashView();
        }

        @Override
        public void onAdFailed(@NonNull VivoAdError adError) {
            Log.d(getLogTag(), "onAdFailed" + adError.getMsg());
            log("onAdFailed " + adError.getMsg());

            // A failure goes through the same teardown as a finished splash, so the callback gets
            // the same null message in both cases.
            finishSplash(false);
        }

        @Override
        public void onAdClick() {
            Log.d(getLogTag(), "onAdClick");
            log("onAdClick");
        }

        @Override
        public void onAdSkip() {
            Log.d(getLogTag(), "onAdSkip");
            log("onAdSkip");

            // Skip and time-over both count as a shown splash and end it the same way.
            finishSplash(true);
        }

        @Override
        public void onAdTimeOver() {
            Log.d(getLogTag(), "onAdTimeOver");
            log("onAdTimeOver");

            finishSplash(true);
        }
    };


    public void loadAd() {

        // The listener field is already set, since field initializers ran during construction.
        splashAd = new UnifiedVivoSplashAd(getActivity(), splashListener, buildAdParams());
        splashAd.loadAd();
    }

    // Removes the splash view and notifies the callback; the flag is not used.
    protected void finishSplash(boolean shown) {

        // Destroys the SDK object on the calling thread, before the runnable removes the view on
        // the UI thread.
        if(splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // splashView is null when loading failed before a ready event; then only the
                // redraw and the callback run.
                if(splashView != null) {
                    splashView.setVisibility(View.GONE);
                    container.removeView(splashView);
                    splashView = null;
                }

                // Asks the container to redraw once the splash view is gone.
                container.invalidate();

                // The callback runs on the UI thread, after the view has been removed.
                callback.onMessage(null);
            }
        });
    }

}
