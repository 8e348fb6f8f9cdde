// Stand-in for vivo's ad SDK, which no registry serves; see base/StandInAd.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd extends StandInAd {
    private final UnifiedVivoSplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        super(activity, params);
        this.listener = listener;
    }

    /**
     * The splash shows for 3 seconds, then times over; a tap on it skips it.
     */
    @Override
    protected void onReady() {
        placeholder = placeholder(context, Color.rgb(0x6A, 0x1B, 0x9A), "Splash", 0, 0);
        placeholder.setOnClickListener(v -> listener.onAdSkip());
        listener.onAdReady(placeholder);
        listener.onAdShow();
        handler.postDelayed(listener::onAdTimeOver, 3000);
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }
}
