// Stand-in for com.google.android.gms.appinvite.AppInvite (Google Play services App Invites, a
// retired sign-in linked service that is not rebuilt): no invitation is ever found.
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class AppInvite {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppInvite.API");

    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    public static class AppInviteApi {

        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            return new PendingResult<>(new AppInviteInvitationResult(null));
        }
    }
}
