/*
 * Opens the app through view intents, both at launch and as new intents to a running activity, and
 * checks the body page and footer tab each one lands on. A booking link carries a guest count that
 * the booking page shows. A path the app does not know falls back to home.
 */
package com.zenravel.delmazza;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zenravel.delmazza.NavigationScriptTest.selectedTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aBookingLinkOpensTheBookingPageForItsGuests() {
        // The last path segment sets the guests, and the booking page belongs to footer tab 3.
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("delmazza://booking/4"))).get();
        AppRunner.runUntil(() -> "booking".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.settle();
        assertTrue(AppRunner.texts(activity.getBodyModule()), AppRunner.texts(activity.getBodyModule()).contains("Guests: 4"));
        assertEquals(3, selectedTab(activity));
    }

    @Test
    public void linksReachTheRunningAppAndAnUnknownOneShowsHome() {
        ActivityController<MainActivity> app = AppRunner.launch();
        MainActivity activity = app.get();
        AppRunner.runUntil(() -> AppRunner.homeIsShown(activity), 10000);
        NavigationScriptTest.goTab(activity, 3);

        // newIntent delivers the link to the same activity instance, so the body changes without a
        // relaunch.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("delmazza://restaurants")));
        AppRunner.runUntil(() -> "restaurants".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        assertEquals(2, selectedTab(activity));

        // This path has no page of its own, so the app shows home on tab 1 instead.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("delmazza://gift-cards")));
        AppRunner.runUntil(() -> "home".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        assertEquals(1, selectedTab(activity));
    }
}
