/*
 * Hosts a Google MapView inside a support Fragment, passes the fragment's lifecycle on to that
 * view, and lets callers place markers on the map. The map arrives asynchronously through
 * getMapAsync, and googleMap stays null until then. While it is null, addMarker stores its
 * arguments in pinToAdd and the ready callback replays them. Only one pending marker is kept, so a
 * second call before the map is ready replaces the first. disableScroll has no effect if it is
 * called before the map is ready.
 */
package com.zenravel.delmazza.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenravel.delmazza.R;

public class MapViewFragment extends Fragment {
    MapView mMapView;
    private GoogleMap googleMap;
    private MarketParams pinToAdd;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.location_fragment, container, false);
        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView needs its own lifecycle calls, and onCreate gets the saved state so the view can
        // restore itself.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        try {
            // An initialisation failure is only printed, and view setup carries on regardless.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                // add the marker requested before the map was ready
                if (pinToAdd != null) {
                    addMarker(pinToAdd.lat, pinToAdd.lon, pinToAdd.animate);
                    // Cleared so that the stored request is not replayed a second time.
                    pinToAdd = null;
                }
            }
        });
        return rootView;
    }

    public void disableScroll() {
        if (googleMap != null && googleMap.getUiSettings() != null)
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    public void addMarker(double lat, double lon, boolean animate) {
        if (googleMap != null) {
            LatLng sydney = new LatLng(lat, lon);
            // Title and snippet are set to empty strings.
            googleMap.addMarker(new MarkerOptions().position(sydney).title("").snippet(""));
            if (animate) {
                // With animate true, the camera moves to the marker at zoom level 17. With animate
                // false, the marker is added and the camera stays where it is.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(sydney).zoom(17).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } else {
            // Stored until onMapReady runs; e.g. two calls made before then leave only the second
            // one's coordinates.
            pinToAdd = new MarketParams(lat, lon, animate);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Holds the arguments of one deferred addMarker call until the map is ready.
     */
    private class MarketParams {
        double lat;
        double lon;
        boolean animate;

        public MarketParams(double lat, double lon, boolean animate) {
            this.lat = lat;
            this.lon = lon;
            this.animate = animate;
        }
    }
}
