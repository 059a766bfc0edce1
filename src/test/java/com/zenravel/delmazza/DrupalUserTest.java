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
import static org.junit.Assert.assertFalse;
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
        AppRunner.clickOk(alert);

        type(activity, "login_pass", "pizza1234");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("login_button"));
        assertEquals("profile", activity.getBodyModuleId());
        String texts = AppRunner.texts(activity.getBodyModule());
        assertTrue(texts, texts.contains("giulia") && texts.contains("giulia@delmazza.example"));
    }

    @Test
    public void registerLogsTheNewUserInAndLogOutEndsTheSession() {
        MainActivity activity = openAccount();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("register_button"));
        assertEquals("register", activity.getBodyModuleId());

        type(activity, "register_name", "giulia");
        type(activity, "register_mail", "marco@delmazza.example");
        type(activity, "register_pass", "secret99");
        activity.getBodyModule().findViewWithTag("register_submit").performClick();
        AppRunner.clickOk(AppRunner.waitForAlert());
        assertEquals("register", activity.getBodyModuleId());

        type(activity, "register_name", "marco");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("register_submit"));
        assertEquals("profile", activity.getBodyModuleId());
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("marco@delmazza.example"));

        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("profile_logout"));
        assertEquals("account", activity.getBodyModuleId());
        assertFalse(activity.getAuthenticateService().isLogged());
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_account_button"));
        assertEquals("account", activity.getBodyModuleId());
    }

    @Test
    public void profileAndPasswordUpdatesNeedTheCurrentPassword() {
        MainActivity activity = logIn("giulia", "pizza1234");
        type(activity, "profile_firstname", "Giulietta");
        activity.getBodyModule().findViewWithTag("profile_save").performClick();
        AppRunner.clickOk(AppRunner.waitForAlert());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Giulietta")
                && !AppRunner.loaderShown(activity), 10000);

        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("profile_password"));
        type(activity, "old_pass", "wrong");
        type(activity, "new_pass", "margherita");
        activity.getBodyModule().findViewWithTag("password_submit").performClick();
        assertEquals("Not changed", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());

        type(activity, "old_pass", "pizza1234");
        activity.getBodyModule().findViewWithTag("password_submit").performClick();
        assertEquals("Password changed", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());
        AppRunner.runUntil(() -> "profile".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);

        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("profile_logout"));
        MainActivity again = logIn("giulia@delmazza.example", "margherita");
        assertTrue(AppRunner.texts(again.getBodyModule()).contains("Giulietta"));
    }

    private static MainActivity openAccount() {
        MainActivity activity = AppRunner.start();
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_account_button"));
        return activity;
    }

    private static MainActivity logIn(String login, String password) {
        MainActivity activity = openAccount();
        type(activity, "login_name", login);
        type(activity, "login_pass", password);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("login_button"));
        assertEquals("profile", activity.getBodyModuleId());
        return activity;
    }

    private static void type(MainActivity activity, String uid, String text) {
        EditText field = activity.getBodyModule().findViewWithTag(uid);
        field.setText(text);
    }
}
