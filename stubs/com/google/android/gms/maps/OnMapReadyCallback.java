// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK, not served by the
// registries): told when the map of a fragment or view can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
