/* Stand-in for Google Maps, a renderer that is not rebuilt here: a marker kept on the map. */
package com.google.android.gms.maps.model;

public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
