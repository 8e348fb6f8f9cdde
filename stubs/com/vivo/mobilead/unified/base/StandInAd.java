// Stand-in for vivo's ad SDK, which no registry serves (an ad service is not rebuilt). Shared part
// of its unified ads: a load checks the device's network at once and answers on the main thread,
// posted, failed while there is no active network and ready otherwise, with a plain placeholder
// in a solid colour for the ads that hand over a view; a tap on it is the ad's close control (the
// splash's skip). No ad bids: the price is 0.
package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class StandInAd {
    protected static final String TAG = "VivoAd";
    protected final Context context;
    protected final AdParams params;
    protected View placeholder;

    protected StandInAd(Context context, AdParams params) {
        this.context = context;
        this.params = params;
    }

    protected abstract void onReady();

    protected abstract void onFailed(VivoAdError error);

    public void loadAd() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        Log.i(TAG, getClass().getSimpleName() + " load " + params.getPositionId() + (online ? "" : ": no network"));
        post(() -> {
            if (online) {
                onReady();
            } else {
                onFailed(new VivoAdError(402, "no network"));
            }
        });
    }

    protected static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * A solid block of the given colour with the ad's kind written on it.
     */
    public static TextView placeholder(Context context, int color, String word, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinWidth((int) (widthDp * density));
        view.setMinHeight((int) (heightDp * density));
        return view;
    }

    public int getPrice() {
        return 0;
    }

    public void sendWinNotification(int price) {
        Log.i(TAG, "win " + price);
    }

    public void destroy() {
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        placeholder = null;
        Log.i(TAG, getClass().getSimpleName() + " destroy");
    }
}
