/*
 * One-shot interstitial. load builds a UnifiedVivoInterstitialAd with a position id from the
 * provider's settings and a fixed BackUrlInfo, then starts loading. When the ad is ready, the
 * listener reports a positive price through sendWinNotification and shows the ad immediately.
 * Failures and other events are only logged; nothing retries and no caller is told.
 */
package com.zenmefen.vivoad.adsuit.vivo.controller;

import android.app.Activity;
import android.util.Log;

import com.zenmefen.vivoad.adsuit.base.BaseAdController;
import com.zenmefen.vivoad.adsuit.provider2.VivoAdProvider;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class InterstitialAdController extends BaseAdController {
    private UnifiedVivoInterstitialAd interstitialAd;

    public InterstitialAdController(Activity activity) {
        super(activity);
    }

    private AdParams createAdParams() {
        // Reads the position id through the provider's settings, so VivoAdProvider.init must have
        // run first.
        String positionId = VivoAdProvider.getInstance().getSettings().getStringWithDefault("interstitial_position_id", "YOUR_INTERSTITIAL_POSITION_ID");
        AdParams.Builder builder = new AdParams.Builder(positionId);
        // Every request carries this same BackUrlInfo.
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "back"));
        return builder.build();
    }

    /**
     * Returns quietly if load has not yet set the field.
     */
    private void show() {
        if (this.interstitialAd != null) {
            this.interstitialAd.showAd();
        }
    }

    private UnifiedVivoInterstitialAdListener listener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            Log.d(getLogTag(), "onAdReady");
            log("onAdReady");
            // Only a positive price is reported, passing the same value back: a price of 150 sends
            // sendWinNotification(150), while 0 sends nothing.
            if (interstitialAd != null && interstitialAd.getPrice() > 0) {
                interstitialAd.sendWinNotification(interstitialAd.getPrice());
            }
            // Shown as soon as it is ready; nothing waits for the host to choose a moment.
            InterstitialAdController.this.show();
        }

        // Only logged; the ad is not retried, and showInterstitial has no callback to report the
        // failure to.
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.d(getLogTag(), "onAdFailed: " + vivoAdError.toString());
            log("onAdFailed" + vivoAdError.toString());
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
        }
    };

    public void load() {
        // Each call replaces the field with a new ad. VivoAdProvider builds a fresh controller for
        // each showInterstitial, so one controller normally loads just once.
        this.interstitialAd = new UnifiedVivoInterstitialAd(getActivity(), createAdParams(), listener);
        this.interstitialAd.loadAd();
    }
}
