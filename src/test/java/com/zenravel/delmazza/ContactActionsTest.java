/*
 * Drives the contact tab's buttons in a Robolectric-run MainActivity and checks which intents the
 * activity starts. The website button must start an external ACTION_VIEW intent. The in-app find
 * button must switch the body and the footer without starting any intent. The call button must
 * start ACTION_CALL only after the CALL_PHONE request is answered with a grant. The private
 * helpers replay the recorded permission request and drain the queue of started intents.
 */
package com.zenravel.delmazza;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactActionsTest {

    @Test
    public void websiteOpensInTheBrowserAndAnAppLinkOpensItsPage() {
        MainActivity activity = AppRunner.start();
        NavigationScriptTest.goTab(activity, 3);

        activity.getBodyModule().findViewWithTag("contact_website").performClick();
        // The condition is true at once, so this only lets queued main-thread work run before the
        // started intent is read.
        AppRunner.runUntil(() -> true, 500);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.delmazza.example/", browser.getDataString());

        NavigationScriptTest.go(activity, activity.getBodyModule().findViewWithTag("contact_find"));
        assertEquals("restaurants", activity.getBodyModuleId());
        assertEquals(true, activity.getFooterModule().findViewById(2).isSelected());
        // Null shows the in-app link stayed inside the app instead of leaving through an intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void callUsDialsTheNumberOnceCallPermissionIsGranted() {
        MainActivity activity = AppRunner.start();
        NavigationScriptTest.goTab(activity, 3);

        activity.getBodyModule().findViewWithTag("contact_call").performClick();
        // The first answer is a denial, so no ACTION_CALL intent may appear.
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertNull("no call without the permission", nextCall(activity));

        // The grant is set on the shadow application as well as in the callback result; the second
        // click then yields the call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.getBodyModule().findViewWithTag("contact_call").performClick();
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        Intent call = nextCall(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0491123456", call.getDataString());
    }

    /**
     * Pops started intents until one is ACTION_CALL, discarding the others on the way, and returns
     * null once the queue is empty. Because it consumes the queue, a later read sees only intents
     * started after those it skipped.
     */
    private static Intent nextCall(MainActivity activity) {
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (Intent.ACTION_CALL.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Asserts the last request asked for CALL_PHONE first and answers with a one-element result
     * array.
     */
    private static void answerPermission(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }
}
