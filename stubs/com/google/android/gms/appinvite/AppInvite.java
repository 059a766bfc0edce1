// Stand-in for com.google.android.gms.appinvite.AppInvite (Google Play services App Invites): no
// invitation is ever found.
// Its library is served; this machine lacks the Play services app of a device and Google's servers.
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
