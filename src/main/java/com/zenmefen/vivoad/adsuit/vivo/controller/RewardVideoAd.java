/*
 * Loads a vivo rewarded video, shows it and reports the outcome through a ResultCallback. The
 * constructor creates the SDK ad object once, together with a listener and a media listener that
 * mostly log. requestAd sets waitingToShow and starts a load. onAdReady checks the flag, reports a
 * positive price as a win, shows the ad on the activity and clears the flag. callback.success
 * comes from onRewardVerify and callback.failed from onAdFailed; closing the ad reports nothing.
 */
package com.zenmefen.vivoad.adsuit.vivo.controller;

import android.app.Activity;
import android.util.Log;

import com.zenmefen.vivoad.adsuit.base.BaseAdController;
import com.zenmefen.vivoad.adsuit.base.ResultCallback;
import com.zenmefen.vivoad.adsuit.provider2.VivoAdProvider;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class RewardVideoAd extends BaseAdController {

    /**
     * Created once in the constructor and reused for every request.
     */
    private final UnifiedVivoRewardVideoAd rewardAd;
    private final ResultCallback callback;
    // Set by requestAd so that the ad is shown as soon as it is ready.
    private boolean waitingToShow;


    public RewardVideoAd(Activity activity, ResultCallback callback) {
        super(activity);
        this.callback = callback;

        // Listener events arrive only after loadAd, by which time rewardAd has been assigned
        // below, so the listener may read it.
        UnifiedVivoRewardVideoAdListener adListener =
                new UnifiedVivoRewardVideoAdListener() {
                    @Override
                    public void onAdReady() {
                        // A ready event with no pending request only logs, and the ad is not
                        // shown.
                        if(waitingToShow) {
                            Log.d(getLogTag(), "vivo ad price: " + rewardAd.getPrice());
                            // Only a positive price is reported as a win, and the same price is
                            // sent back.
                            if (rewardAd.getPrice() > 0) {
                                rewardAd.sendWinNotification(rewardAd.getPrice());
                            }
                            showRewardAd();
                            // Clearing the flag after showing means a later ready event without a
                            // new requestAd shows nothing.
                            waitingToShow = false;
                        }
                        Log.d(getLogTag(), "onAdReady");
                        log("onAdReady");
                    }

                    @Override
                    public void onAdFailed(VivoAdError adError) {
                        // Reports failure whether or not a show was pending.
                        RewardVideoAd.this.callback.failed();
                        Log.d(getLogTag(), "onAdFailed: " + adError.toString());
                        log("onAdFailed: " + adError.toString());
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(getLogTag(), "onAdClose");
                        log("onAdClose");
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
                    public void onRewardVerify() {
                        // The reward being granted is the only path to success, so a user who
                        // closes the video early leaves the callback without a success.
                        RewardVideoAd.this.callback.success();
                        Log.d(getLogTag(), "onRewardVerify");
                        log("onRewardVerify");
                    }
                };

        // The SDK object is built with the context, while showAd below is given the activity.
        rewardAd = new UnifiedVivoRewardVideoAd(getContext(), buildAdParams(), adListener);
        rewardAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                Log.d(getLogTag(), "onVideoStart");
                log("onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.d(getLogTag(), "onVideoPause");
                log("onVideoPause");
            }

            @Override
            public void onVideoPlay() {
                Log.d(getLogTag(), "onVideoPlay");
                log("onVideoPlay");
            }

            @Override
            public void onVideoCompletion() {
                Log.d(getLogTag(), "onVideoCompletion");
                log("onVideoCompletion");
            }

            @Override
            public void onVideoError(VivoAdError adError) {
                Log.d(getLogTag(), "onVideoError: " + adError.toString());
                log("onVideoError: " + adError.toString());
            }

            @Override
            public void onVideoCached() {
                Log.d(getLogTag(), "onVideoCached");
                log("onVideoCached");
            }
        });
    }

    protected AdParams buildAdParams() {
        // Reads the position id from the provider settings, using a placeholder when the key is
        // absent.
        String positionId = VivoAdProvider.getInstance().getSettings().getStringWithDefault("video_position_id", "YOUR_VIDEO_POSITION_ID");
        AdParams.Builder adParamsBuilder = new AdParams.Builder(positionId);
        // Attaches a fixed back-link and its label to every request.
        adParamsBuilder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "back"));
        return adParamsBuilder.build();
    }

    public void requestAd() {
        if(rewardAd != null) {
            // The flag is set before loadAd, so the ready event that loadAd triggers finds it set
            // and shows the ad.
            waitingToShow = true;
            rewardAd.loadAd();
        }
    }

    protected void showRewardAd() {
        if(rewardAd!= null){
            // showAd takes the activity that hosts the full-screen video.
            rewardAd.showAd(getActivity());
        }
    }
}
