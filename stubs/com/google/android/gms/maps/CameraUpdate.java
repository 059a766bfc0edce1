// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK): where a camera move
// goes, either a position or bounds to fit.
// Its SDK is served; this machine lacks a map renderer, Google's servers and the Play services app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }
}
