// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK, not served by the
// registries): there is nothing to initialise without the SDK.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
