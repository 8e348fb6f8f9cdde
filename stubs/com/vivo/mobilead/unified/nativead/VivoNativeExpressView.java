// Stand-in for vivo's ad SDK, which no registry serves; see ../base/StandInAd.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    private MediaListener mediaListener;

    VivoNativeExpressView(Context context) {
        super(context);
        addView(StandInAd.placeholder(context, Color.rgb(0x00, 0x69, 0x5C), "Native", 300, 200));
    }

    public int getPrice() {
        return 0;
    }

    public void sendWinNotification(int price) {
        Log.i("VivoAd", "win " + price);
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void destroy() {
        removeAllViews();
        Log.i("VivoAd", "VivoNativeExpressView destroy");
    }
}
