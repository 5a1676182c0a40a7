/* Stand-in for Google Maps, a renderer that is not rebuilt here. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
