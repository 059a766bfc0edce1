// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK): there is nothing to
// initialise without the SDK.
// Its SDK is served; this machine lacks a map renderer, Google's servers and the Play services app.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
