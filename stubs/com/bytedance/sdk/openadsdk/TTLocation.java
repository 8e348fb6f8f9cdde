// Stand-in for Toutiao's ad SDK, which no registry serves; see TTAdSdk.
package com.bytedance.sdk.openadsdk;

public class TTLocation {
    private final double longitude;
    private final double latitude;

    public TTLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        return "lng=" + longitude + ", lat=" + latitude;
    }
}
