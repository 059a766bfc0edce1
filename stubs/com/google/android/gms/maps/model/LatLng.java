// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps SDK): an immutable
// latitude/longitude pair in degrees.
// Its SDK is served; this machine lacks a map renderer, Google's servers and the Play services app.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
