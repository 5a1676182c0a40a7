/* Stand-in for Google Maps, a renderer that is not rebuilt here: the settings are kept as state. */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
