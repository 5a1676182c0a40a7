/*
 * Stand-in for Google Maps' map, a renderer that is not rebuilt here: it draws nothing and keeps
 * its markers, map type and camera as state. With my location enabled, the device's last known
 * fix becomes the camera target and is handed to the my-location listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showMyLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        showMyLocation();
    }

    /**
     * Unlike Google Maps, which keeps reporting new fixes and leaves the camera where it is, this
     * stub acts once, when my location is enabled and a listener is set: it moves the camera to
     * the last known GPS fix, or else the network fix, and passes that fix to the listener.
     */
    private void showMyLocation() {
        if (!myLocationEnabled || myLocationChangeListener == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            cameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), cameraPosition.zoom);
            myLocationChangeListener.onMyLocationChange(location);
        }
    }
}
