package com.zenravel.delmazza;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void aForgottenPasswordIsChangedThroughTheMailedOneTimeLink() throws Exception {
        ActivityController<MainActivity> controller = AppRunner.launch();
        MainActivity activity = controller.get();
        AppRunner.runUntil(() -> AppRunner.homeIsShown(activity), 10000);
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_account_button"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("forgot_button"));
        type(activity, "forgot_mail", "nobody@delmazza.example");
        activity.getBodyModule().findViewWithTag("forgot_submit").performClick();
        assertEquals("Unknown account", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());

        type(activity, "forgot_mail", "giulia@delmazza.example");
        activity.getBodyModule().findViewWithTag("forgot_submit").performClick();
        assertEquals("E-mail sent", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());
        AppRunner.runUntil(() -> "account".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        Matcher link = Pattern.compile("delmazza://user/reset/[^\\s\"]+")
                .matcher(StubServer.get("/drupal/mails?to=giulia@delmazza.example"));
        assertTrue(link.find());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())));
        AppRunner.runUntil(() -> "reset_password".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        type(activity, "reset_pass", "quattro44");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("reset_submit"));
        assertEquals("profile", activity.getBodyModuleId());
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("giulia@delmazza.example"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("profile_logout"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())));
        AppRunner.runUntil(() -> "reset_password".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        type(activity, "reset_pass", "again55");
        activity.getBodyModule().findViewWithTag("reset_submit").performClick();
        assertEquals("the link is used", "Link expired", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());
        logIn("giulia", "quattro44");
    }

    @Test
    public void aRememberedSessionIsRenewedAtStartAndEndsWhenThePasswordChangedElsewhere() throws Exception {
        logIn("giulia", "pizza1234");

        MainActivity restarted = AppRunner.start();
        assertTrue(restarted.getAuthenticateService().isLogged());
        AppRunner.tapTab(restarted, 4);
        AppRunner.tap(restarted, restarted.getBodyModule().findViewWithTag("orders_account_button"));
        assertEquals("profile", restarted.getBodyModuleId());

        changePasswordOnTheSite("giulia", "pizza1234", "diavola66");
        MainActivity again = AppRunner.start();
        AppRunner.runUntil(() -> !again.getAuthenticateService().isLogged(), 10000);
        AppRunner.tapTab(again, 4);
        AppRunner.tap(again, again.getBodyModule().findViewWithTag("orders_account_button"));
        assertEquals("account", again.getBodyModuleId());
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsUploadedAndBecomesTheProfilePicture() throws Exception {
        MainActivity activity = logIn("giulia", "pizza1234");
        activity.getBodyModule().findViewWithTag("profile_photo").performClick();
        AlertDialog choice = AppRunner.latestAlert();
        shadowOf(choice).clickOnItem(1);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest permission = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/12");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        AppRunner.runUntil(() -> activity.getBodyModule().getElementContent("profile_picture",
                ElementContentTypeEnum.VALUE) != null && !AppRunner.loaderShown(activity), 10000);

        activity.getBodyModule().findViewWithTag("profile_save").performClick();
        AppRunner.clickOk(AppRunner.waitForAlert());
        AppRunner.runUntil(() -> String.valueOf(activity.getAuthenticateService().getProfile().getContentByFieldId(7))
                .matches("http://localhost:8765/drupal/files/.+\\.jpg"), 10000);
        ImageView picture = activity.getBodyModule().findViewWithTag("profile_picture");
        AppRunner.runUntil(() -> picture.getDrawable() != null, 10000);
    }

    /** What the user does on the web site: log in there and change the password. */
    private static void changePasswordOnTheSite(String name, String password, String newPassword) throws Exception {
        String token = new JSONObject(site("POST", "user/token", null, null, null)).getString("token");
        JSONObject login = new JSONObject(site("POST", "user/login", "username=" + name + "&password=" + password, token, null));
        site("PUT", "user/" + login.getJSONObject("user").getString("uid"), "current_pass=" + password + "&pass=" + newPassword,
                login.getString("token"), login.getString("session_name") + "=" + login.getString("sessid"));
    }

    private static String site(String method, String path, String form, String token, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8765/drupal/" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-CSRF-Token", token);
        }
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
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
