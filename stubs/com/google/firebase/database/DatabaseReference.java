// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database SDK): a
// location in the tree. Live value listeners are kept here so that they can be removed through any
// reference, as the SDK allows.
package com.google.firebase.database;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class DatabaseReference extends Query {

    private static final Set<ValueEventListener> sLiveListeners = Collections.newSetFromMap(new IdentityHashMap<>());

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mDatabase, mPath.isEmpty() ? pathString : mPath + "/" + pathString);
    }

    static synchronized void attach(ValueEventListener listener) {
        sLiveListeners.add(listener);
    }

    static synchronized void detach(ValueEventListener listener) {
        sLiveListeners.remove(listener);
    }

    static synchronized boolean isAttached(ValueEventListener listener) {
        return sLiveListeners.contains(listener);
    }
}
