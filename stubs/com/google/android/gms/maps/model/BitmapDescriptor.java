// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK): the image of a
// marker, here the drawable resource id it was made from.
// Its SDK is served; this machine lacks a map renderer, Google's servers and the Play services app.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
