// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, a sign-in service not served by
// the registries): signing in with an e-mail and a password succeeds when both are given, and the
// user stays signed in for the rest of the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Task.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        mCurrentUser = new FirebaseUser(email);
        return Task.forResult(new AuthResult(mCurrentUser));
    }

    public void signOut() {
        mCurrentUser = null;
    }
}
