package com.zenravel.delmazza;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user jobs against the Drupal site's user service (stubs/server routes_drupal_user.py), from the
 * orders tab's "My account" button.
 */
@RunWith(RobolectricTestRunner.class)
public class DrupalUserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void logInShowsTheProfileAndAWrongPasswordIsRefused() {
        MainActivity activity = AppRunner.start();
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_account_button"));
        assertEquals("account", activity.getBodyModuleId());

        type(activity, "login_name", "giulia@delmazza.example");
        type(activity, "login_pass", "wrong");
        activity.getBodyModule().findViewWithTag("login_button").performClick();
        AlertDialog alert = AppRunner.waitForAlert();
        assertEquals("account", activity.getBodyModuleId());
        alert.dismiss();

        type(activity, "login_pass", "pizza1234");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("login_button"));
        assertEquals("profile", activity.getBodyModuleId());
        String texts = AppRunner.texts(activity.getBodyModule());
        assertTrue(texts, texts.contains("giulia") && texts.contains("giulia@delmazza.example"));
    }

    private static void type(MainActivity activity, String uid, String text) {
        EditText field = activity.getBodyModule().findViewWithTag(uid);
        field.setText(text);
    }
}
