/*
 * Places a vivo native express ad, centred in a padded FrameLayout, inside a parent layout the
 * caller supplies. The constructor builds the SDK ad object with screen-sized params, and loadAd
 * asks the SDK to fetch an ad. onAdReady stores the returned view, reports a positive price as a
 * win and calls showNativeView, which builds the container and attaches the view on the UI thread.
 * Close and failure both go through releaseAd, then report to callback if one is set. nativeView,
 * adContainer and parentLayout are shared between the SDK callbacks and the UI-thread runnables.
 */
package com.zenmefen.vivoad.adsuit.vivo.controller;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmefen.vivoad.adsuit.base.BaseAdController;
import com.zenmefen.vivoad.adsuit.base.ResultCallback;
import com.zenmefen.vivoad.adsuit.permission.UiUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class NativeExpressAd extends BaseAdController {
    /**
     * Supplied by the caller; each container is added to it, and releaseAd sets it to null.
     */
    private FrameLayout parentLayout;
    /**
     * Created by showNativeView for the ready ad; null before that and again after release.
     */
    private FrameLayout adContainer;
    /**
     * Set by onAdReady and cleared at the start of releaseAd.
     */
    private VivoNativeExpressView nativeView;
    /**
     * Set in the constructor and nulled on release, after which loadAd does nothing.
     */
    private UnifiedVivoNativeExpressAd expressAd;
    private ResultCallback callback;

    public NativeExpressAd(Activity activity, FrameLayout parent, String positionId) {
        super(activity);
        parentLayout = parent;
        // Field initializers run before this constructor body, so expressAdListener is already
        // assigned here even though it is declared below.
        expressAd = new UnifiedVivoNativeExpressAd(getActivity(), buildAdParams(positionId), expressAdListener);
    }

    private FrameLayout createContainer() {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        // Applies 10 dp of padding on every side, converted to pixels for the current display.
        frameLayout.setPadding(UiUtil.dpToPx(getActivity(), 10.0F), UiUtil.dpToPx(getActivity(), 10.0F), UiUtil.dpToPx(getActivity(), 10.0F), UiUtil.dpToPx(getActivity(), 10.0F));
        // Attaching the container changes the view tree, so this is called only from the UI-thread
        // runnable in showNativeView.
        parentLayout.addView(frameLayout);
        return frameLayout;
    }

    private final UnifiedVivoNativeExpressAdListener expressAdListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView adView) {
            Log.d(getLogTag(), "onAdReady................");
            log("广告加载成功");
            nativeView = adView;
            // Only a positive price is reported as a win, and the same price is sent back.
            if (nativeView != null && nativeView.getPrice() > 0) {
                nativeView.sendWinNotification(nativeView.getPrice());
            }
            // A ready ad is shown at once; there is no separate show step for callers.
            showNativeView();
        }

        @Override
        public void onAdClose(VivoNativeExpressView adView) {
            Log.d(getLogTag(), "onAdClose................");
            log("广告被关闭");
            // Releases the ad before callback.success, so the view is already scheduled for
            // removal when the caller hears of the close.
            releaseAd();
            if (callback != null) {
                callback.success();
            }
        }

        @Override
        public void onAdShow(VivoNativeExpressView adView) {
            Log.d(getLogTag(), "onAdShow................");
            log("广告曝光");
        }

        @Override
        public void onAdClick(VivoNativeExpressView adView) {
            Log.d(getLogTag(), "onAdClick................");
            log("广告被点击");
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            Log.d(getLogTag(), "onAdFailed................");
            log("广告加载失败:" + adError.toString());
            // On a load failure no view was stored, so releaseAd does nothing here and only
            // callback.failed has an effect.
            releaseAd();
            if (callback != null) {
                callback.failed();
            }
        }
    };

    /**
     * Only logs video events; showNativeView attaches it to each ready view.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(getLogTag(), "onVideoStart................");
        }

        @Override
        public void onVideoPause() {
            Log.d(getLogTag(), "onVideoPause................");
        }

        @Override
        public void onVideoPlay() {
            Log.d(getLogTag(), "onVideoPlay................");
        }

        @Override
        public void onVideoCompletion() {
            Log.d(getLogTag(), "onVideoCompletion................");
        }

        @Override
        public void onVideoError(VivoAdError adError) {
            Log.d(getLogTag(), "onVideoError:" + adError.getCode() + "  " + adError.toString());
        }

        @Override
        public void onVideoCached() {
            Log.i(getLogTag(), "onVideoCached................");
        }
    };

    // Destroys the ad view and detaches the container; this instance cannot load again afterwards.
    public void releaseAd() {
        // With no stored view, whether none is ready or it was already released, this call does
        // nothing.
        if (nativeView != null) {
            // Copies the view into a final local for the runnable, then clears the field at once,
            // so a second call made before the runnable runs skips the destroy.
            final VivoNativeExpressView view = nativeView;
            nativeView = null;
            // The view, container and parent fields are changed only on the UI thread, as the game
            // may call from its own thread. The runnable from showNativeView was posted earlier, so
            // adContainer exists by the time this runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(getLogTag(), "destroy");
                    view.setVisibility(View.GONE);
                    view.destroy();
                    adContainer.setVisibility(View.GONE);
                    adContainer.removeAllViews();
                    parentLayout.removeView(adContainer);
                    expressAd = null;
                    adContainer = null;
                    parentLayout = null;
                }

            });

            log("清空广告");
        }
    }

    protected AdParams buildAdParams(String positionId) {
        AdParams.Builder builder = new AdParams.Builder(positionId);
        builder.setVideoPolicy(0);

        // Requests an express size equal to the full screen, in dp, as UiUtil reports it.
        builder.setNativeExpressWidth(UiUtil.getScreenWidthDp(getActivity()));
        builder.setNativeExpressHegiht(UiUtil.getScreenHeightDp(getActivity()));
        return builder.build();
    }

    public void loadAd() {
        Log.d(getLogTag(), "load");

        // expressAd is null after releaseAd, so a load request then does nothing.
        if (expressAd != null) {
            expressAd.loadAd();
        }
    }

    protected void showNativeView() {
        if (nativeView != null) {
            // Registers the media listener before the view is attached.
            nativeView.setMediaListener(mediaListener);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each shown ad gets a new container, which is added to parentLayout inside
                    // createContainer.
                    adContainer = createContainer();
                    // WRAP_CONTENT with centre gravity keeps the ad at its own size, centred in
                    // the padded container.
                    adContainer.addView(nativeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }

            });
        }
    }
}
