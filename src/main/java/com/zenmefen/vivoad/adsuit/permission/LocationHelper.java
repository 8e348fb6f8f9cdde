/*
 * Supplies locations to one registered callback. requestLocation returns the best last known fix
 * at once. Reading the network provider also registers a static listener, which later forwards new
 * fixes to the same callback through the singleton. getBestLocation prefers the GPS last known fix
 * when GPS is enabled and otherwise, or when GPS has no fix, uses the network. The singleton keeps
 * the first Context it was given.
 */
package com.zenmefen.vivoad.adsuit.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Objects;

public class LocationHelper {
    private static final String LOG_TAG = "LocationHelper";

    @SuppressLint("StaticFieldLeak")
    private static LocationHelper instance;
    private final Context context;

    private LocationCallback callback;

    private LocationHelper(Context c) {
        context = c;
    }

    /**
     * Only the first call's Context is kept; later arguments are ignored once the instance exists.
     */
    public static LocationHelper getInstance(Context c) {
        if (instance == null) {
            instance = new LocationHelper(c);
        }
        return instance;
    }

    @SuppressLint({"MissingPermission"})
    private Location getNetworkLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Asks for network updates at most every 600000 ms (10 minutes) or 100 m. They
                // keep going to locationListener after this returns, which is how later fixes
                // reach the callback.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 100, locationListener);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return location;
    }

    @SuppressLint({"MissingPermission"})
    public Location getBestLocation() {
        Location location = null;
        try {
            if (context == null) {
                return null;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // GPS can be enabled yet have no cached fix, so the network provider is tried
                // next.
                if (location == null) {
                    location = getNetworkLocation();
                }
            } else {
                location = getNetworkLocation();
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return location;
    }

    public interface LocationCallback {
        void onLocationReceived(Location location);
    }

    /**
     * The callback is stored before the lookup so that listener updates triggered by it reach this
     * callback. The immediate call may pass null when no fix is known.
     */
    public void requestLocation(LocationCallback locationCallback) {
        this.callback = locationCallback;
        Location cachedLocation = getBestLocation();
        locationCallback.onLocationReceived(cachedLocation);
    }

    /**
     * Static, so it reaches the current callback through the singleton; a newer requestLocation
     * call redirects later updates to its own callback.
     */
    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(LOG_TAG, "onLocationChanged");
            if (Objects.nonNull(instance) && Objects.nonNull(instance.callback)) {
                instance.callback.onLocationReceived(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(LOG_TAG, "onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(LOG_TAG, "onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(LOG_TAG, "onStatusChanged");
        }
    };
}
