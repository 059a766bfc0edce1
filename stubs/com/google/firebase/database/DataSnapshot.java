// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database SDK): the value
// at a location as the SDK gives it (HashMap, ArrayList, String, Long, Double, Boolean or null).
package com.google.firebase.database;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public boolean exists() {
        return mValue != null;
    }

    public Object getValue() {
        return mValue;
    }
}
