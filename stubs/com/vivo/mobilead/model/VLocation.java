// Stand-in for vivo's ad SDK, which no registry serves; see unified/base/StandInAd.
package com.vivo.mobilead.model;

public class VLocation {
    private final double longitude;
    private final double latitude;

    public VLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        return "lng=" + longitude + ", lat=" + latitude;
    }
}
