// Stand-in for com.google.android.gms.appinvite.AppInviteInvitationResult (Google Play services
// App Invites): successful only when it holds an invitation intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class AppInviteInvitationResult {

    private final Intent invitationIntent;

    public AppInviteInvitationResult(Intent invitationIntent) {
        this.invitationIntent = invitationIntent;
    }

    public Status getStatus() {
        return new Status(invitationIntent != null);
    }

    public Intent getInvitationIntent() {
        return invitationIntent;
    }
}
