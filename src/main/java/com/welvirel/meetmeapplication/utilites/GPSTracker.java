/*
 * Picks one provider at construction, registers itself for that provider's updates and seeds its
 * fix with the provider's last known location. After that, onLocationChanged replaces the fix, so
 * each getter reads whatever arrived last. Without location permission the SecurityException is
 * logged, nothing is registered and no fix is kept.
 */
package com.welvirel.meetmeapplication.utilites;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * The device's position from the LocationManager: the GPS provider when it is on, else the
 * network one. It starts from the provider's last known fix and follows its updates. Every value
 * is 0 while there is no fix.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates are asked for at most every 60000 ms, and only after 10 metres of movement.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // Checked again because the network fallback is chosen without asking whether it is
            // on. When neither provider is enabled, nothing is registered and there is no fix.
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                // Can be null if the provider has never had a fix; the getters then stay at 0
                // until the first update arrives.
                location = locationManager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            Log.e("GPSTracker", "no location permission", e);
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public double getAltitute() {
        return location != null ? location.getAltitude() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
