// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK): the map's control
// switches, kept as plain flags since no map is rendered.
// Its SDK is served; this machine lacks a map renderer, Google's servers and the Play services app.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;
    private boolean scrollGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }


    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }


    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }


    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

}
