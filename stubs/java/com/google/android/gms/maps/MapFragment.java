/*
 * Stand-in for Google Maps' MapFragment, a renderer that is not rebuilt here: it draws no map.
 * Its view is a RelativeLayout holding the map's place (id 1) and its my-location button (id 2),
 * and getMapAsync calls back once that view is attached.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(getActivity());
        RelativeLayout layout = new RelativeLayout(getActivity());
        View mapView = new View(getActivity());
        mapView.setId(1);
        layout.addView(mapView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View myLocationButton = new View(getActivity());
        myLocationButton.setId(2);
        layout.addView(myLocationButton, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            OnMapReadyCallback ready = callback;
            callback = null;
            ready.onMapReady(map);
        }
    }

    /** The map once the view exists, else null. */
    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            this.callback = callback;
        }
    }
}
