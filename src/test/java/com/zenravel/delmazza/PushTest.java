/*
 * Drives the launched app against the stub server to check push messaging in two tests. The first
 * forces a token refresh through the instance-ID service, then polls the server's device list and
 * push_notifications list. It expects the token linked to uid 1 after a pause/resume, to uid 2
 * after a login, to no uid after logout, and to uid 1 again on the next resume. The second feeds
 * RemoteMessages straight into the messaging service and reads the posted notifications, the
 * in-app alert and the notification's content intent. Both tests share the one server started for
 * the class, so its stored devices and links carry over between them.
 */
package com.zenravel.delmazza;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zenravel.client.android.mobyk.services.push.fcm.MBKFirebaseInstanceIDService;
import com.zenravel.client.android.mobyk.services.push.fcm.MBKFirebaseMessagingService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the FCM token registered on the platform and linked to the Drupal session (anonymous, then
 * the user's), and received messages shown as a notification and an in-app alert.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Starts the server once for the whole class rather than per test, so both tests talk to the
     * same server state.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void theTokenIsRegisteredAndFollowsTheSession() throws Exception {
        ActivityController<MainActivity> controller = AppRunner.launch();
        MainActivity activity = controller.get();
        AppRunner.runUntil(() -> AppRunner.homeIsShown(activity), 10000);
        // Calling onTokenRefresh by hand starts the registration; the token read on the next line
        // is the value then looked for in the server's device list.
        Robolectric.buildService(MBKFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        AppRunner.runUntil(() -> devices().contains(token), 5000);

        // Pausing and resuming the activity makes the app link the token to the session; before
        // any login the expected owner is "1".
        controller.pause().resume();
        AppRunner.runUntil(() -> pushOwner(token).equals("1"), 5000);

        // Tab index 4 leads to the screen whose orders_account_button opens the login form filled
        // in below.
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_account_button"));
        ((EditText) activity.getBodyModule().findViewWithTag("login_name")).setText("giulia");
        ((EditText) activity.getBodyModule().findViewWithTag("login_pass")).setText("pizza1234");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("login_button"));
        // The login alone relinks the same token to uid 2, with no pause/resume needed, unlike the
        // first link above.
        AppRunner.runUntil(() -> pushOwner(token).equals("2"), 5000);

        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("profile_logout"));
        // Logout first leaves the token with no owner (pushOwner returns ""); only the next resume
        // links it back to uid 1.
        AppRunner.runUntil(() -> pushOwner(token).isEmpty(), 5000);
        controller.pause().resume();
        AppRunner.runUntil(() -> pushOwner(token).equals("1"), 5000);
    }

    @Test
    public void aMessageShowsANotificationAndAnAlertThatOpenItsPath() {
        ActivityController<MainActivity> controller = AppRunner.launch();
        MainActivity activity = controller.get();
        AppRunner.runUntil(() -> AppRunner.homeIsShown(activity), 10000);
        // The service is driven directly with data maps; each message's nid is the id its
        // notification is posted under, so getNotification(3) and getNotification(7) find them.
        MBKFirebaseMessagingService service = Robolectric.buildService(MBKFirebaseMessagingService.class).create().get();

        // A message with a title but no body still posts notification 3, yet after 300 ms of
        // idling no alert is showing.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Closed tonight", "nid", "3"), null));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Closed tonight", shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TITLE));
        AppRunner.idle(300);
        assertFalse("no alert without a body", AppRunner.latestAlert() != null && AppRunner.latestAlert().isShowing());

        service.onMessageReceived(new RemoteMessage(Map.of("title", "Tonight", "body", "Free dessert with every pizza",
                "path", "delmazza://restaurants", "nid", "7"), null));
        assertEquals("Tonight", AppRunner.waitForAlertTitle());
        // The negative button closes the alert without following the message's path, so the body
        // stays on home.
        AppRunner.latestAlert().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("home", activity.getBodyModuleId());

        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Free dessert with every pizza", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent is replayed as a new intent, and the activity must
        // then show the module named in the path, with footer tab 2 selected and the loader gone.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        controller.newIntent(opened);
        AppRunner.runUntil(() -> "restaurants".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        assertTrue(activity.getFooterModule().findViewById(2).isSelected());
    }

    private static String devices() {
        try {
            // Returns the raw response text, so contains(token) is a substring check; an IO
            // failure becomes an AssertionError so the polling lambdas can call it.
            return StubServer.get("/api/registration/devices?appId=1");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The uid of the Drupal account the token is linked to, "" when the site does not know it. */
    private static String pushOwner(String token) {
        try {
            // Scans every entry for the token; uid is read with get().toString(), so a numeric 2
            // and the string "2" both compare equal to "2". A token not in the list gives "",
            // which the logout step waits for.
            org.json.JSONArray list = new org.json.JSONArray(StubServer.get("/drupal/push_notifications"));
            for (int i = 0; i < list.length(); i++) {
                if (token.equals(list.getJSONObject(i).getString("token"))) {
                    return list.getJSONObject(i).get("uid").toString();
                }
            }
            return "";
        } catch (java.io.IOException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }
}
