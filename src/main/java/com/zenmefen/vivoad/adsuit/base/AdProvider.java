/*
 * Contract every ad backend implements: init takes the Application, then one method per ad format
 * shows that format in an Activity, some into a given container, with callbacks where an outcome
 * must be reported.
 */
package com.zenmefen.vivoad.adsuit.base;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

public interface AdProvider {
    void init(Application application);
    void showNativeExpress(Activity activity, FrameLayout adContainer);
    void destroyBanner();
    void showBanner(Activity activity, FrameLayout adContainer);
    void showRewardVideo(Activity activity, ResultCallback callback);
    void showInterstitial(Activity activity);
    void showFloatIcon(final Activity activity, final int posX, final int posY, int initialDelayMs, int periodMs);
    void showSplash(Activity activity, FrameLayout adContainer, int orientation, MessageCallback callback);
}
