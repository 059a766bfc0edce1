// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK): told when the map
// of a fragment or view can be used.
// Its SDK is served; this machine lacks a map renderer, Google's servers and the Play services app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
