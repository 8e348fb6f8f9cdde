/*
 * Singleton adapter that starts TTAdSdk and otherwise offers no ads. init opens the prefs file
 * once, builds the SDK config from its app_id and app_name keys, and installs a custom controller.
 * That controller's privacy hooks read AdManager's permission store each time the SDK asks. Every
 * show method is a no-op except showRewardVideo and showSplash, which answer their callbacks
 * straight away. The result of SDK start-up is only logged.
 */
package com.zenmefen.vivoad.adsuit.provider;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.zenmefen.vivoad.adsuit.AdManager;
import com.zenmefen.vivoad.adsuit.SettingsPrefs;
import com.zenmefen.vivoad.adsuit.base.AdProvider;
import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.zenmefen.vivoad.adsuit.base.ResultCallback;

import java.util.Objects;

public class ToutiaoAdProvider implements AdProvider {
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private final static byte[] lock = new byte[0];
    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private volatile static ToutiaoAdProvider instance = null;
    /**
     * Static, so the prefs file is opened once and then shared by every later init call.
     */
    private static SettingsPrefs settings = null;

    private ToutiaoAdProvider() {
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls lock-free, and the second check
     * inside the lock stops two racing first callers from each building an instance.
     */
    public static ToutiaoAdProvider getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ToutiaoAdProvider();
                }
            }
        }
        return instance;
    }


    @Override
    public void init(Application application) {
        // Start and end times bracket only the work done inside this method; an init callback
        // arriving after init returns is not part of the logged total.
        final long startTime = System.currentTimeMillis();

        Log.d("CSDKInit", "start:" + startTime);
        // Only the first init creates the settings; later calls reuse them. The prefs name is the
        // same one VivoAdProvider opens.
        if (Objects.isNull(settings)) {
            settings = SettingsPrefs.create(application, "com.adsuit.o_settings");
        }

        // App id and app name are read from the prefs keys app_id and app_name on every init call.
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(settings.getStringWithDefault("app_id", ""))
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(settings.getStringWithDefault("app_name", "APP测试媒体"))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false)

                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .customController(new TTCustomController() {
                    // Each privacy hook asks the PermissionStore at the moment the SDK queries, so
                    // the SDK always sees current consent.
                    @Override
                    public boolean isCanUseLocation(){
                        return AdManager.getInstance().getPermissionStore().canUseLocation();
                    }
                    @Override
                    public TTLocation getTTLocation() {
                        try {
                            // Any exception, such as a null array or one with fewer than two
                            // entries from the store, is swallowed and null is returned instead of
                            // a location.
                            double[] result = AdManager.getInstance().getPermissionStore().getLocation();
                            return new TTLocation(result[0], result[1]);
                        } catch (Exception ignored) {

                        }
                        return null;
                    }
                    @Override
                    public String getDevOaid() {
                        return AdManager.getInstance().getPermissionStore().getOaid();
                    }
                    @Override
                    public String getDevImei() {
                        return AdManager.getInstance().getPermissionStore().getImei();
                    }
                    @Override
                    public boolean alist() {
                        return AdManager.getInstance().getPermissionStore().canReadAppList();
                    }
                    @Override
                    public boolean isCanUsePhoneState(){
                        return AdManager.getInstance().getPermissionStore().canUsePhoneState();
                    }
                    @Override
                    public boolean isCanUseWifiState(){
                        return AdManager.getInstance().getPermissionStore().canUseWifiState();
                    }

                    @Override
                    public boolean isCanUseWriteExternal(){
                        return AdManager.getInstance().getPermissionStore().canUseWriteExternal();
                    }

                })
                .build()
                , new TTAdSdk.InitCallback(){
            // Start-up outcome is only logged; nothing is retried and no caller is told.
            @Override
            public void success(){
                Log.d("CSDKInit", "success");
            }

            @Override
            public void fail(int code, String msg){
                Log.e("CSDKInit", "failed: " + msg);
            }

        });

        final long endTime = System.currentTimeMillis();
        Log.d("CSDKInit", "end:" + endTime+ ", total=" +(endTime - startTime));
    }

    /**
     * No-op for this provider: nothing is loaded and the container is left as it is.
     */
    @Override
    public void showNativeExpress(Activity activity, FrameLayout adContainer) {

    }

    /**
     * Nothing to release, as no banner is ever created here.
     */
    @Override
    public void destroyBanner() {

    }

    @Override
    public void showBanner(Activity activity, FrameLayout adContainer) {

    }

    @Override
    public void showRewardVideo(Activity activity, ResultCallback callback) {
        // No Toutiao ad is loaded, so the game hears at once that there is none.
        callback.failed();
    }

    /**
     * No-op, like showBanner and showFloatIcon; the Activity is not used.
     */
    @Override
    public void showInterstitial(Activity activity) {

    }

    @Override
    public void showFloatIcon(Activity activity, int posX, int posY, int initialDelayMs, int periodMs) {

    }

    @Override
    public void showSplash(Activity activity, FrameLayout adContainer, int orientation, MessageCallback callback) {
        // No splash is loaded; answering at once lets the waiting caller go on.
        callback.onMessage(null);
    }

}
