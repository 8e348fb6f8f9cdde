/*
 * Drives one vivo banner inside a fixed Activity and FrameLayout. load throttles requests, builds
 * a UnifiedVivoBannerAd from createAdParams and starts loading it. The listener keeps the returned
 * view, and attachView adds it to the container on the UI thread. destroy undoes both, resets the
 * loading flag and the throttle, and reposts itself to the UI thread when called elsewhere. load,
 * destroy and the listener callbacks all share the loading and lastLoadTime fields.
 */
package com.zenmefen.vivoad.adsuit.vivo.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmefen.vivoad.adsuit.base.BaseAdController;
import com.zenmefen.vivoad.adsuit.provider2.VivoAdProvider;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class BannerAdController extends BaseAdController {
    private UnifiedVivoBannerAd bannerAd;
    private View bannerView;
    private final FrameLayout container;
    /**
     * Time of the last accepted load in milliseconds; 0 lets the next load through at once.
     */
    private long lastLoadTime = 0;
    /**
     * True from an accepted load until destroy runs; while it is set, load does nothing.
     */
    private boolean loading = false;

    public BannerAdController(Activity activity, FrameLayout container) {
        super(activity);
        this.container = container;
    }

    /**
     * True when this controller loads into the given Activity's container.
     */
    public boolean isFor(Activity activity, FrameLayout container) {
        // Compares references for both, so a recreated Activity or a different container counts as
        // another target.
        return getActivity() == activity && this.container == container;
    }

    public void destroy() {
        // Nothing to undo when no load is outstanding, so repeat calls return at once.
        if (!loading || bannerAd == null) {
            return;
        }
        // View removal must happen on the UI thread, so callers on other threads repost the whole
        // method there, where the guard is checked again.
        if (isMainThread()) {
            // Clearing the throttle lets the next load start immediately.
            lastLoadTime = 0;
            loading = false;
            if (bannerView != null) {
                container.removeView(bannerView);
                bannerView = null;
            }
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
        }
    }

    protected AdParams createAdParams() {
        // getSettings is null until VivoAdProvider.init has run, so init must come first; the
        // banner asks for a refresh interval of 30 seconds.
        AdParams.Builder builder = new AdParams.Builder(VivoAdProvider.getInstance().getSettings().getStringWithDefault("banner_position_id", "YOUR_BANNER_POSITION_ID"));
        builder.setRefreshIntervalSeconds(30);
        return builder.build();
    }

    public void load() {
        // For example, a load accepted at ts=100000 blocks later loads until ts reaches 120000,
        // unless destroy or a failure clears lastLoadTime first.
        final long ts = System.currentTimeMillis();
        // at most one load every 20 seconds, and none while a banner is active
        if ((ts - lastLoadTime) < 20000 || loading) {
            return;
        }
        lastLoadTime = ts;
        loading = true;

        Log.d(getLogTag(), "load");
        // Any leftover banner is released first. Run on the main thread, destroy clears loading,
        // which is why loading is set again before the new ad is built.
        if (bannerAd != null) {
            destroy();
        }
        loading = true;
        // The listener field was created along with this controller, so it is already set here.
        bannerAd = new UnifiedVivoBannerAd(getActivity(), createAdParams(), listener);
        bannerAd.loadAd();
    }

    private final UnifiedVivoBannerAdListener listener = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdClick() {
            Log.d(getLogTag(), "onAdClick");
            log("onAdClick");
        }

        @Override
        public void onAdClose() {
            Log.d(getLogTag(), "onAdClose");
            log("onAdClose");
            // When the banner is closed, it is released and the throttle is cleared, so the next
            // load can run at once.
            destroy();
        }

        @Override
        public void onAdFailed(@NonNull VivoAdError vivoAdError) {
            Log.d(getLogTag(), "onAdFailed");
            log("onAdFailed");
            destroy();
            // destroy may only be posted to the UI thread, so lastLoadTime is also reset here to
            // clear the throttle right away.
            lastLoadTime = 0;
        }

        @Override
        public void onAdReady(@NonNull View view) {
            Log.d(getLogTag(), "onAdReady");
            log("onAdReady");
            // The view is stored first, since attachView and destroy both read this field.
            bannerView = view;
            attachView();
        }

        @Override
        public void onAdShow() {
            Log.d(getLogTag(), "onAdShow");
            log("onAdShow");
        }
    };

    protected void attachView() {
        if (bannerView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // addView is posted to the UI thread, where view changes must run; the banner
                    // is sized to its content and placed at the bottom centre.
                    container.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                }
            });
        }
    }
}
