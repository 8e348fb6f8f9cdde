/*
 * Keeps the user's privacy and permission choices, and data gathered once they are allowed, as
 * keys in SettingsPrefs. Getters return the stored value or a default when the key is unset: the
 * ask-permission and app-list flags default to true, the other flags to false. Allowing location
 * or phone state also collects the location or IMEI and stores it as text, which getLocation and
 * getImei read back.
 */
package com.zenmefen.vivoad.adsuit.permission;

import android.content.Context;
import android.location.Location;

import com.zenmefen.vivoad.adsuit.AdConfig;
import com.zenmefen.vivoad.adsuit.SettingsPrefs;

import java.util.Objects;

public class PermissionStore {
    private final SettingsPrefs settings;

    public PermissionStore(SettingsPrefs set) {
        settings = set;
    }

    public void setAskPermission(Context c, boolean isAsk) {
        settings.putBoolean("is_ask_permission", isAsk);
    }

    public boolean isPermissionRequestEnabled() {
        return settings.getBoolean("is_ask_permission", true);
    }

    public boolean canReadAppList() {
        return settings.getBoolean("is_can_get_app_list", true);
    }

    public boolean canPersonalRecommend() {
        return settings.getBoolean("personal_recommend", false);
    }

    public boolean canUseLocation() {
        return settings.getBoolean("is_can_use_location", false);
    }

    public boolean canUsePhoneState() {
        return settings.getBoolean("is_can_use_phone_state", false);
    }

    public boolean canUseWriteExternal() {
        return settings.getBoolean("is_can_use_write_external", false);
    }

    public boolean canUseWifiState() {
        return settings.getBoolean("is_can_use_wifi_state", false);
    }

    /**
     * Returns longitude first, then latitude. Stored values come from String.valueOf(double), so
     * parseDouble reads them back exactly.
     */
    public double[] getLocation() {
        double lng = Double.parseDouble(settings.getStringWithDefault("get_location_lng", "568.35"));
        double lat = Double.parseDouble(settings.getStringWithDefault("get_location_lat", "198.35"));
        return new double[]{lng, lat};
    }

    public String getOaid() {
        return settings.getStringWithDefault("get_oaid", AdConfig.DEFAULT_OAID);
    }

    public String getImei() {
        return settings.getStringWithDefault("get_imei", "129948456089");
    }

    /**
     * 是否同意定位权限
     *
     * @param allowed true同意
     */
    public void setLocationAllowed(Context c, boolean allowed) {
        settings.putBoolean("is_can_use_location", allowed);
        if (allowed) {
            LocationHelper locationHelper = LocationHelper.getInstance(c);
            // The callback may run more than once: once immediately with the last known fix and
            // later for each listener update. A null location is skipped, so earlier stored
            // coordinates are kept.
            locationHelper.requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    if (Objects.nonNull(location)) {
                        settings.putString("get_location_lat", String.valueOf(location.getLatitude()));
                        settings.putString("get_location_lng", String.valueOf(location.getLongitude()));
                    }
                }
            });
        }
    }

    /**
     * 同意获取手机信息
     *
     * @param allowed true同意
     */
    public void setPhoneStateAllowed(Context c, boolean allowed) {
        // The IMEI is read only when the stored flag was false, or unset, and is now true.
        boolean wasAllowed = settings.getBoolean("is_can_use_phone_state", false);
        settings.putBoolean("is_can_use_phone_state", allowed);
        if (allowed && !wasAllowed) {
            // Reads slot 0. An empty result, e.g. when READ_PHONE_STATE is not granted, is stored
            // as well. Since the flag is now true, the IMEI is only read again after the flag is
            // first set back to false.
            String imei = ImeiUtil.getImei(c, 0);
            settings.putString("get_imei", imei);
        }
    }

    /**
     * 是否获取外部储存权
     *
     * @param allowed true同意
     */
    public void setWriteExternalAllowed(Context c, boolean allowed) {
        settings.putBoolean("is_can_use_write_external", allowed);
    }

    /**
     * 是否获取wifi状态
     *
     * @param allowed true同意
     */
    public void setWifiStateAllowed(Context c, boolean allowed) {
        settings.putBoolean("is_can_use_wifi_state", allowed);
    }
}
