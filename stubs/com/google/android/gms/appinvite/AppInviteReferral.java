// Stand-in for com.google.android.gms.appinvite.AppInviteReferral (Google Play services App
// Invites): the deep link is the invitation intent's data.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {

    public static String getDeepLink(Intent intent) {
        return intent.getDataString();
    }
}
