// Stand-in for vivo's ad SDK, which no registry serves; see unified/base/StandInAd.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanPersonalRecommend();

    public abstract String getImei();
}
