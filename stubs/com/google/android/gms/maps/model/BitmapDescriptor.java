// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK, not served by
// the registries): the image of a marker, here the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
