// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID SDK): a
// plain service whose onTokenRefresh is never called.
// Its SDK is served; this machine lacks Google's servers and the Play services app of a device.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
