// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID SDK, not served by the
// registries): no Firebase backend, so there is never a token.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
