// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth): the signed-in account.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String mEmail;

    FirebaseUser(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
