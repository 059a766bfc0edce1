// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location):
// without Play services there is no fix; listeners are kept and never called.
// Its library is served; this machine lacks the Google Play services app of a device.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {

        private final List<LocationListener> listeners = new ArrayList<>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            listeners.remove(listener);
        }
    };
}
