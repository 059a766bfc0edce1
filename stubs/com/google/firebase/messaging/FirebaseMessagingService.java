// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging
// SDK): a plain service; onMessageReceived is called only by whoever holds a RemoteMessage.
// Its SDK is served; this machine lacks Google's servers and the Play services app of a device.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
