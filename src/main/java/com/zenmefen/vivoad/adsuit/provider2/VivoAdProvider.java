/*
 * Singleton adapter for the vivo ad SDK, and init must run before anything else. init opens the
 * prefs file once, records the app's app_name string resource under app_title, and starts
 * VivoAdManager with a media id from prefs and a custom controller whose privacy hooks query
 * AdManager's permission store on each call. Each show method hands work to a controller. The
 * banner controller sits in a static field and is reused, and the native express ad is kept per
 * instance and released on the next call. Reward video, interstitial and splash get a fresh
 * controller per call that is not kept, and float icons go to a static timer-driven scheduler.
 */
package com.zenmefen.vivoad.adsuit.provider2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.FrameLayout;

import com.zenmefen.vivoad.adsuit.AdManager;
import com.zenmefen.vivoad.adsuit.SettingsPrefs;
import com.zenmefen.vivoad.adsuit.base.AdProvider;
import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.zenmefen.vivoad.adsuit.base.ResultCallback;
import com.zenmefen.vivoad.adsuit.vivo.controller.BannerAdController;
import com.zenmefen.vivoad.adsuit.vivo.controller.FloatIconAdController;
import com.zenmefen.vivoad.adsuit.vivo.controller.InterstitialAdController;
import com.zenmefen.vivoad.adsuit.vivo.controller.NativeExpressAd;
import com.zenmefen.vivoad.adsuit.vivo.controller.RewardVideoAd;
import com.zenmefen.vivoad.adsuit.vivo.controller.SplashAd;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Objects;

final public class VivoAdProvider implements AdProvider {
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private final static byte[] lock = new byte[0];
    /**
     * volatile, so an instance seen outside the lock is seen fully constructed.
     */
    private volatile static VivoAdProvider instance = null;
    private static SettingsPrefs settings = null;
    /**
     * The static controller, and with it the Activity it holds, outlives the call that made it;
     * the lint warning about static context fields is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static BannerAdController bannerAd = null;
    /**
     * Last native express ad, kept so that the next showNativeExpress can release it first.
     */
    private NativeExpressAd nativeExpressAd;

    private VivoAdProvider() {
    }

    /**
     * Same double-checked locking as ToutiaoAdProvider.getInstance: lock-free once built, one
     * instance even when first callers race.
     */
    public static VivoAdProvider getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VivoAdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application) {
        // The logged total covers only the work inside this method, not a callback that arrives
        // later.
        final long startTime = System.currentTimeMillis();
        Log.d("OSDKInit","start:" + startTime);
        // Runs on the first init only, so app_title is written once while settings stays set; the
        // prefs name matches the one ToutiaoAdProvider uses.
        if (Objects.isNull(settings)) {
            settings = SettingsPrefs.create(application, "com.adsuit.o_settings");
            // getIdentifier finds the string by name at run time and returns 0 when the app
            // defines no app_name string, in which case app_title is not written.
            final int appNameId = application.getResources().getIdentifier("app_name", "string", application.getPackageName());
            if (appNameId != 0) {
                settings.putString("app_title", application.getResources().getString(appNameId));
            }
        }
        // Media id comes from the media_id prefs key; SDK debug output is off.
        VAdConfig config = new VAdConfig.Builder()
                .setMediaId(settings.getStringWithDefault("media_id", "YOUR_MEDIA_ID"))
                .setDebug(false)
                .setCustomController(new VCustomController() {

                    @Override
                    public boolean isCanUsePhoneState(){
                        return AdManager.getInstance().getPermissionStore().canUsePhoneState();
                    }

                    @Override
                    public boolean isCanUseLocation(){
                        return AdManager.getInstance().getPermissionStore().canUseLocation();
                    }
                    @Override
                    public VLocation getLocation() {
                        // Exceptions from the store, or a result with fewer than two entries, are
                        // swallowed, and null is returned so the SDK gets no location.
                        try {
                            double[] result = AdManager.getInstance().getPermissionStore().getLocation();
                            return new VLocation(result[0], result[1]);
                        } catch (Exception ignored) {

                        }

                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal(){
                        return AdManager.getInstance().getPermissionStore().canUseWriteExternal();
                    }

                    @Override
                    public boolean isCanUseWifiState(){
                        return AdManager.getInstance().getPermissionStore().canUseWifiState();
                    }

                    @Override
                    public boolean isCanPersonalRecommend(){
                        return AdManager.getInstance().getPermissionStore().canPersonalRecommend();
                    }

                    @Override
                    public String getImei() {
                        return AdManager.getInstance().getPermissionStore().getImei();
                    }

                })
                .build();

        // Success and failure are only logged; this method does not wait for either before going
        // on.
        VivoAdManager.getInstance().init(application, config, new VInitCallback() {
            @Override
            public void failed(@NonNull VivoAdError vivoAdError) {
                Log.e("OSDKInit","failed: " + vivoAdError);
            }

            @Override
            public void suceess() {
                Log.d("OSDKInit","success");
            }
        });

        final long endTime = System.currentTimeMillis();
        Log.d("OSDKInit","end:" + endTime + ", total=" +(endTime - startTime));

        VivoAdManager.getInstance().repairNavigationBar(false);
    }

    @Override
    public void showNativeExpress(Activity activity, FrameLayout flContainer) {
        // Read on every call. settings is null until init has run, so calling this first throws a
        // NullPointerException.
        String positionId = settings.getStringWithDefault("position_id", "YOUR_POSITION_ID");
        // Releases the previous native express ad so that only one is held at a time.
        if (Objects.nonNull(nativeExpressAd)) {
            nativeExpressAd.releaseAd();
        }
        // The new ad is stored before loading, so a later call will call releaseAd on it whatever
        // state its load reached.
        nativeExpressAd = new NativeExpressAd(activity, flContainer, positionId);
        nativeExpressAd.loadAd();
    }

    @Override
    public void destroyBanner() {
        // Null before the first showBanner. The controller's own destroy returns early unless a
        // banner load is outstanding.
        if (Objects.nonNull(bannerAd)) {
            bannerAd.destroy();
        }
    }

    @Override
    public void showBanner(Activity activity, FrameLayout container) {
        // Reused while the Activity and container stay the same, also after destroyBanner; for
        // another Activity or container the old banner is torn down and a new controller built.
        if (Objects.isNull(bannerAd) || !bannerAd.isFor(activity, container)) {
            // Releases the old controller's banner, if it has one, so its view leaves the old
            // container before the new controller takes over.
            destroyBanner();
            bannerAd = new BannerAdController(activity, container);
        }
        // A freshly built controller loads at once, since its lastLoadTime starts at 0. A reused
        // one may skip this call under its 20-second throttle; for example, a second call 5
        // seconds after the last accepted load does nothing.
        bannerAd.load();
    }

    /**
     * A new controller for each call, not kept here; the callback is handed straight to it.
     */
    @Override
    public void showRewardVideo(Activity activity, ResultCallback callback) {
        (new RewardVideoAd(activity, callback)).requestAd();
    }

    /**
     * A new controller for each call; nothing here tracks whether an earlier interstitial is still
     * loading or on screen.
     */
    @Override
    public void showInterstitial(Activity activity) {
        (new InterstitialAdController(activity)).load();
    }

    @Override
    public void showFloatIcon(Activity activity, int posX, int posY, int initialDelayMs, int periodMs) {

        // Any schedule from an earlier call is cancelled and replaced, so only the latest
        // position, delay and period apply.
        FloatIconAdController.scheduleShow(activity, posX, posY, initialDelayMs, periodMs);
    }

    @Override
    public void showSplash(Activity activity, FrameLayout container, int orientation, MessageCallback callback) {
        (new SplashAd(activity, container, orientation, callback)).loadAd();
    }

    /**
     * Null until init has run; every controller reads its position id through this.
     */
    public SettingsPrefs getSettings() {
        return settings;
    }
}
