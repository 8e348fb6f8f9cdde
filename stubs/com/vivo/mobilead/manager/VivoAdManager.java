// Stand-in for vivo's ad SDK, which no registry serves (an ad service is not rebuilt): init keeps
// the config, asks its consent controller what it may use, logs that, and reports success.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;

public class VivoAdManager {
    private static final String TAG = "VivoAdManager";
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private VAdConfig config;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, VAdConfig adConfig, VInitCallback callback) {
        config = adConfig;
        VCustomController c = adConfig.getCustomController();
        boolean location = c.isCanUseLocation();
        boolean phoneState = c.isCanUsePhoneState();
        Log.i(TAG, "init mediaId=" + adConfig.getMediaId()
                + ", location=" + location + (location ? " " + c.getLocation() : "")
                + ", phoneState=" + phoneState + (phoneState ? " imei=" + c.getImei() : "")
                + ", writeExternal=" + c.isCanUseWriteExternal()
                + ", wifiState=" + c.isCanUseWifiState()
                + ", personalRecommend=" + c.isCanPersonalRecommend());
        callback.suceess();
    }

    public void repairNavigationBar(boolean repair) {
    }
}
