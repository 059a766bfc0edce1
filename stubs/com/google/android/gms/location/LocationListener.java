// Stand-in for com.google.android.gms.location.LocationListener (Google Play services location).
// Its library is served; this machine lacks the Google Play services app of a device.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
