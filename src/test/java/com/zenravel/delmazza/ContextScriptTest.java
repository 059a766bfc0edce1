/*
 * Follows one table booking through the pages that share it. The contact page first reports no
 * reservation. A booking for three guests at 19:30 then shows on the reservation page. Changes
 * made there survive a refresh and a later visit from the contact tab. book and assertShows are
 * package-level helpers that other tests can reuse.
 */
package com.zenravel.delmazza;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zenravel.delmazza.NavigationScriptTest.click;
import static com.zenravel.delmazza.NavigationScriptTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContextScriptTest {

    @Test
    public void aBookedTableIsKeptInContextAndShownOnItsPage() {
        MainActivity activity = AppRunner.start();
        NavigationScriptTest.goTab(activity, 3);
        click(activity, "contact_my_reservation");
        // With no booking yet, the button answers only with this alert, which is closed before
        // booking starts.
        assertEquals("You have no reservation yet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        book(activity, "time_1930", 1);
        NavigationScriptTest.go(activity, view(activity, "booking_done_see"));
        assertEquals("my_reservation", activity.getBodyModuleId());
        assertShows(activity, "Guests: 3", "Time: 19:30");

        click(activity, "my_reservation_add");
        assertShows(activity, "Guests: 4");
        click(activity, "my_reservation_remind");
        assertShows(activity, "Reminder set for 19:30");
        // The current object is kept so it can be compared by identity. Refresh must replace it,
        // which proves the reservation was read again rather than just redrawn.
        Object loaded = activity.getBodyModule().getEntities();
        click(activity, "my_reservation_refresh");
        assertNotSame("the reservation was read again", loaded, activity.getBodyModule().getEntities());
        assertShows(activity, "Guests: 4", "Reminder set for 19:30");

        NavigationScriptTest.goTab(activity, 3);
        NavigationScriptTest.go(activity, view(activity, "contact_book"));
        // The booking page still shows three guests, and its reservation count includes the one
        // made above.
        assertShows(activity, "Guests: 3", "Your reservations: 1");
        NavigationScriptTest.goTab(activity, 3);
        click(activity, "contact_my_reservation");
        // The reservation page loads asynchronously, so wait for both its id and for the loader to
        // go before reading texts. The four guests come from the add step, not from the booking.
        AppRunner.runUntil(() -> "my_reservation".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.settle();
        assertShows(activity, "Guests: 4", "Time: 19:30");
    }

    /** From the contact page, books a table for the guests shown plus the given number. */
    static void book(MainActivity activity, String time, int moreGuests) {
        NavigationScriptTest.go(activity, view(activity, "contact_book"));
        // Each click adds one guest to the count the page shows, so moreGuests 1 turns the default
        // of 2 into 3.
        for (int i = 0; i < moreGuests; i++) {
            click(activity, "booking_plus");
        }
        NavigationScriptTest.go(activity, view(activity, "booking_choose_time"));
        // time is the tag of a slot on the time page, such as time_1930.
        NavigationScriptTest.go(activity, view(activity, time));
        // Confirm opens an alert, and its positive button sends the booking. The wait then ends on
        // the booking_done page once the loader is gone.
        click(activity, "booking_confirm");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.runUntil(() -> "booking_done".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.settle();
    }

    /**
     * Each text must be a substring of the body's gathered texts. The failure message is the whole
     * shown text, so a miss reveals what was on screen. An empty texts array asserts nothing.
     */
    static void assertShows(MainActivity activity, String... texts) {
        String shown = AppRunner.texts(activity.getBodyModule());
        for (String text : texts) {
            assertTrue(shown, shown.contains(text));
        }
    }
}
