// Stand-in for vivo's ad SDK, which no registry serves; see base/StandInAd.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd extends StandInAd {
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        placeholder = placeholder(context, Color.rgb(0xE6, 0x51, 0x00), "Banner", 320, 50);
        // A tap here is reported only as a close; vivo's banner reports taps on the ad through
        // onAdClick.
        placeholder.setOnClickListener(v -> listener.onAdClose()); // a tap is the close control
        listener.onAdReady(placeholder);
        listener.onAdShow();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
