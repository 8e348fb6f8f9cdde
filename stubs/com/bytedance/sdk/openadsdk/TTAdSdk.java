// Stand-in for Toutiao's ad SDK, which no registry serves (an ad service is not rebuilt): init
// asks the config's consent controller what it may use, logs that, and reports success.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final String TAG = "TTAdSdk";

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTCustomController c = config.getCustomController();
        boolean location = c.isCanUseLocation();
        boolean phoneState = c.isCanUsePhoneState();
        Log.i(TAG, "init appId=" + config.getAppId() + ", appName=" + config.getAppName()
                + ", location=" + location + (location ? " " + c.getTTLocation() : "")
                + ", phoneState=" + phoneState + (phoneState ? " imei=" + c.getDevImei() : "")
                + ", oaid=" + c.getDevOaid()
                + ", appList=" + c.alist()
                + ", writeExternal=" + c.isCanUseWriteExternal()
                + ", wifiState=" + c.isCanUseWifiState());
        callback.success();
    }
}
