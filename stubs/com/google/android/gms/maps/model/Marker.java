// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK): a marker added to the
// stand-in map, with its position and icon.
// Its SDK is served; this machine lacks a map renderer, Google's servers and the Play services app.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
