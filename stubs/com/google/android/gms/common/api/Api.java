// Stand-in for com.google.android.gms.common.api.Api (Google Play services base, not served by the
// registries): names an API a GoogleApiClient is built with.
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
