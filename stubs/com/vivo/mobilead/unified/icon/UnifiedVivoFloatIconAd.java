// Stand-in for vivo's ad SDK, which no registry serves; see base/StandInAd.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd extends StandInAd {
    private final UnifiedVivoFloatIconAdListener listener;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        listener.onAdReady();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    /**
     * Shows the icon with its top left corner at (x, y) pixels of the window.
     */
    public void showAd(Activity activity, int x, int y) {
        placeholder = placeholder(activity, Color.rgb(0xC6, 0x28, 0x28), "Icon", 48, 48);
        placeholder.setOnClickListener(v -> listener.onAdClose()); // a tap is the close control
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = x;
        lp.topMargin = y;
        activity.addContentView(placeholder, lp);
        listener.onAdShow();
    }
}
