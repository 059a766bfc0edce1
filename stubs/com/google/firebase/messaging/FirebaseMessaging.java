// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging SDK):
// topic subscriptions are accepted and go nowhere.
// Its SDK is served; this machine lacks Google's servers and the Play services app of a device.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
