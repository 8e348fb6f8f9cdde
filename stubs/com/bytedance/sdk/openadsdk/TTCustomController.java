// Stand-in for Toutiao's ad SDK, which no registry serves; see TTAdSdk.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public abstract boolean isCanUseLocation();

    public abstract TTLocation getTTLocation();

    public abstract String getDevOaid();

    public abstract String getDevImei();

    public abstract boolean alist();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();
}
