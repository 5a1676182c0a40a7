/* Stand-in for Google Maps, a renderer that is not rebuilt here: a marker's picture by resource. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
