/*
 * Drives the booking flow through the running app. Confirming with no time chosen shows a hint
 * instead of an alert. Cancelling the confirmation alert leaves the booking unmade and the header
 * badge hidden. Confirming with the positive button books the table, opens the done module and
 * shows one booking on the badge.
 */
package com.zenravel.delmazza;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zenravel.delmazza.NavigationScriptTest.click;
import static com.zenravel.delmazza.NavigationScriptTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertDispatchTest {

    @Test
    public void confirmingABookingAsksFirstAndOnlyOkBooksIt() {
        MainActivity activity = AppRunner.start();
        NavigationScriptTest.goTab(activity, 3);
        NavigationScriptTest.go(activity, view(activity, "contact_book"));
        View hint = view(activity, "booking_hint");
        assertEquals(View.GONE, hint.getVisibility());

        click(activity, "booking_confirm");
        // getLatestAlertDialog is still null because no dialog has been shown yet in this test, so
        // the refusal can only be seen in the hint.
        assertNull("no time chosen: no alert", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(AppRunner.texts(hint).contains("Please choose a time first"));

        NavigationScriptTest.go(activity, view(activity, "booking_choose_time"));
        NavigationScriptTest.go(activity, view(activity, "time_1230"));
        click(activity, "booking_confirm");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Book a table", shadowOf(alert).getTitle().toString());
        assertEquals("Cancel", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button is tapped, then settle gives the scripts it starts one second of
        // looper time before the checks.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.settle();
        assertEquals("booking", activity.getBodyModuleId());
        assertTrue(AppRunner.texts(hint).contains("Not booked yet"));
        View badge = activity.getHeaderModule().findViewWithTag("header_reservations");
        assertEquals(View.GONE, badge.getVisibility());

        click(activity, "booking_confirm");
        alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Book", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Booking goes through a loader, so the wait ends only when the done module is shown and
        // the loader is hidden. settle then lets the badge update.
        AppRunner.runUntil(() -> "booking_done".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.settle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1 booked", AppRunner.texts(badge).trim());
    }
}
