// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID SDK): no Firebase
// backend; the instance gets one random registration token, the one the token refresh hands to the
// app (FCM calls FirebaseInstanceIdService.onTokenRefresh once it has one).
// Its SDK is served; this machine lacks Google's servers and the Play services app of a device.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
