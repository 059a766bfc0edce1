// Stand-in for com.google.firebase.FirebaseApp (Firebase core SDK, not served by the registries):
// keeps the application context and the options the real SDK reads from the app's string
// resources (firebase_database_url, as google-services puts it there).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sDefault;

    private final Context mContext;
    private final String mDatabaseUrl;

    private FirebaseApp(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int id = mContext.getResources().getIdentifier("firebase_database_url", "string", mContext.getPackageName());
        mDatabaseUrl = id != 0 ? mContext.getString(id) : null;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) {
            sDefault = new FirebaseApp(context);
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public String getDatabaseUrl() {
        return mDatabaseUrl;
    }
}
