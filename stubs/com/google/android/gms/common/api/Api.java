// Stand-in for com.google.android.gms.common.api.Api (Google Play services base): names an API a
// GoogleApiClient is built with.
// Its library is served; this machine lacks the Google Play services app of a device.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {

        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    public Api(String name) {
    }
}
