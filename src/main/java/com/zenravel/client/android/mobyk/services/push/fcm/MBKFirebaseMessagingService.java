/*
 * Receives Firebase push messages, shows each as a notification and rebroadcasts its content
 * inside the app. processNotification merges the data payload (path, title, body, nid) with the
 * notification payload, whose title and body take precedence, and may download a picture named by
 * image_url. It then posts the notification through TileNotification and broadcasts an
 * INTENT_FILTER_NOTIF intent carrying the same fields under the NOTIF_EXTRA_* keys.
 */
package com.zenravel.client.android.mobyk.services.push.fcm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenravel.client.android.mobyk.services.notification.TileNotification;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MBKFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MBKFirebaseMessaging";

    public static final String INTENT_FILTER_NOTIF = "INTENT_FILTER_NOTIF";

    public static final String NOTIF_EXTRA_ID = "NOTIF_EXTRA_ID";
    public static final String NOTIF_EXTRA_TITLE = "NOTIF_EXTRA_TITLE";
    public static final String NOTIF_EXTRA_MESSAGE = "NOTIF_EXTRA_MESSAGE";
    public static final String NOTIF_EXTRA_PATH = "NOTIF_EXTRA_PATH";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.d(TAG, "[onMessageReceived]");

        if (remoteMessage != null)
            processNotification(remoteMessage.getNotification(), remoteMessage.getData());

    }

    protected void processNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        // Defaults used when a field is absent: id 0 and empty strings.
        Integer nid = 0;
        String path = "";
        String title = "";
        String body = "";

        // Check if message contains a data payload.
        if (data != null && data.size() > 0) {
            Log.d(TAG, "Message data payload: " + data);
            if (data.containsKey("path"))
                path = data.get("path");

            if (data.containsKey("title"))
                title = data.get("title");

            if (data.containsKey("body"))
                body = data.get("body");

            // A non-numeric nid value throws NumberFormatException out of this method.
            if (data.containsKey("nid"))
                nid = Integer.valueOf(data.get("nid"));
        }

        // Check if message contains a notification payload.
        if (notification != null) {
            // Title and body from the notification payload overwrite any taken from the data
            // payload, even when they are null.
            Log.d(TAG, "Message Notification Body: " + notification.getBody());
            title = notification.getTitle();
            body = notification.getBody();
        }

        Bitmap bigImage = null;
        // Only display_type "image" together with an image_url starts a blocking download; an
        // IOException or an undecodable stream leaves bigImage null, and the text notification is
        // used instead.
        if (data.containsKey("display_type") && data.containsKey("image_url")) {
            if (data.get("display_type").contentEquals("image")) {
                String image_url = data.get("image_url");
                try {
                    URL url = new URL(image_url);
                    InputStream in = url.openConnection().getInputStream();
                    try {
                        bigImage = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException ie) {
                    System.out.println(ie);
                }
            }
        }

        if (bigImage != null) {
            displayNotificationWithImage(nid, title, body, path, bigImage);
        } else {
            displayNotification(nid, title, body, path);
        }

        // The broadcast is sent whichever notification variant was shown.
        sendIntent(nid, title, body, path);
    }

    protected void sendIntent(Integer nid, String title, String body, String path){
        // A null or empty body suppresses the broadcast, though the notification above is still
        // posted.
        if(body != null && !body.isEmpty()){
            Intent intent = new Intent(INTENT_FILTER_NOTIF);
            intent.putExtra(NOTIF_EXTRA_ID, nid);
            intent.putExtra(NOTIF_EXTRA_TITLE, title);
            intent.putExtra(NOTIF_EXTRA_MESSAGE, body);
            intent.putExtra(NOTIF_EXTRA_PATH, path);
            sendBroadcast(intent);
        }
    }

    /**
     * The vibrate argument is always true for push notifications.
     */
    protected void displayNotification(Integer nid, String title, String body, String path) {
        TileNotification tNotif = new TileNotification();
        tNotif.displayNotification(getApplicationContext(), title, body, path, nid, true);
    }

    protected void displayNotificationWithImage(Integer nid, String title, String body, String path, Bitmap bigImage) {
        TileNotification tNotif = new TileNotification();
        tNotif.displayNotificationWithImage(getApplicationContext(), title, body, path, nid, true, bigImage);
    }

}
