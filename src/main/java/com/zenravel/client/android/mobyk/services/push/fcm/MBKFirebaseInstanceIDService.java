/*
 * Reacts to Firebase instance-ID token refreshes by saving the new token, subscribing the device
 * to a push topic chosen from the configured PushMode, and sending the token with the device and
 * application ids to the backend through PushRegistrationRequestTask.
 */
package com.zenravel.client.android.mobyk.services.push.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.PushMode;
import com.zenravel.client.android.mobyk.services.requestManager.PushRegistrationRequestTask;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;

public class MBKFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MBKFirebaseInstance";

    /**
     * Called when the InstanceID token is updated; sends the new token to the server.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Saves the token locally before registering. The topic depends on the mode: MOBYVIEWER uses
     * APPID_ plus the current application id (id 12 gives APPID_12), DEV uses DEV_ALL, and any
     * other mode uses ALL.
     */
    protected void sendRegistrationToServer(String token) {
        PreferenceUtils.savePushToken(getApplicationContext(), token);
        PushRegistrationRequestTask pushRegistrationTask = new PushRegistrationRequestTask(getApplicationContext());
        pushRegistrationTask.delegate = null;

        PushMode pushMode = PropertiesUtil.getPushMode(getApplicationContext());
        String pushTopic = "";
        switch (pushMode){
            case MOBYVIEWER:
                pushTopic = "APPID_"+MobyKActivity.currentApplicationId;
                break;
            case DEV:
                pushTopic = "DEV_ALL";
                break;
            default:
                pushTopic = "ALL";
        }

        Log.d(TAG, "[MBKFirebaseInstanceIDService] Register to topic:"+pushTopic);
        FirebaseMessaging.getInstance().subscribeToTopic(pushTopic);

        // Send registration token to server
        pushRegistrationTask.sendRegistrationToken(MobyKActivity.deviceId, token, MobyKActivity.currentApplicationId, pushMode.getFlag());

    }
}
