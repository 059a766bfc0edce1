// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database SDK, not
// served by the registries). The tree is read over the database's REST interface
// (GET <url>/<path>.json) at the URL of the default FirebaseApp; values are delivered on the main
// thread, as the SDK does. While the database cannot be reached, reads wait and retry, as the SDK
// does offline.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final String mUrl;
    final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "firebase-database");
        thread.setDaemon(true);
        return thread;
    });
    final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(String url) {
        mUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            String url = FirebaseApp.getInstance().getDatabaseUrl();
            if (url == null) {
                throw new DatabaseException("Failed to get FirebaseDatabase instance: no firebase_database_url");
            }
            sInstance = new FirebaseDatabase(url);
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    String getUrl() {
        return mUrl;
    }
}
