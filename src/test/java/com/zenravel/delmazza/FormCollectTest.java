/*
 * Sends two forms and checks validation, refusals and where the app lands on success. The review
 * form must stay put without a comment and show a "Not sent" alert for a rating of 9. On success
 * it must open the reviews list with the new review first. The group booking counts seats across
 * bookings: 40 fits, 30 more is refused, and 20 more fits.
 */
package com.zenravel.delmazza;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Forms sent by core.action.formCollect: a review to the platform (collect/send), then read back in
 * the reviews list; a group booking to the restaurant's server through its connector.
 */
@RunWith(RobolectricTestRunner.class)
public class FormCollectTest {

    /**
     * One server serves the whole class, started once. Both tests therefore share its state, with
     * the reviews and the group seats each kept by it.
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
    public void aReviewIsCollectedAndListedFirst() {
        MainActivity activity = AppRunner.start();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_menu_button"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("menu_write_review"));
        assertEquals("review_form", activity.getBodyModuleId());

        type(activity, "review_name", "Marco");
        type(activity, "review_rating", "5");
        activity.getBodyModule().findViewWithTag("review_send").performClick();
        // The missing comment is caught without a page change, so the wait is only for the loader
        // to go.
        AppRunner.runUntil(() -> !AppRunner.loaderShown(activity), 5000);
        assertEquals("the comment is required", "review_form", activity.getBodyModuleId());

        type(activity, "review_comment", "Crispy crust, friendly staff.");
        // A rating of 9 leads to the "Not sent" alert, and the form stays open for a retry.
        type(activity, "review_rating", "9");
        activity.getBodyModule().findViewWithTag("review_send").performClick();
        assertEquals("Not sent", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());

        type(activity, "review_rating", "5");
        // With a comment and a rating of 5, the form is sent and the reviews page opens.
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("review_send"));
        assertEquals("reviews", activity.getBodyModuleId());
        // The list loads after the page shows, so entities are awaited before counting. The new
        // review is first among three.
        AppRunner.runUntil(() -> activity.getBodyModule().getEntities() != null && !AppRunner.loaderShown(activity), 10000);
        assertEquals(3, activity.getBodyModule().getEntities().size());
        assertEquals("Marco", activity.getBodyModule().getEntities().getMobytList().get(0).getTitle());
    }

    @Test
    public void aGroupBookingGoesToTheRestaurantUntilItsRoomIsFull() {
        MainActivity activity = AppRunner.start();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_discover_button"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("discover_group_booking"));
        type(activity, "booking_name", "Anna Russo");
        type(activity, "booking_email", "anna@example.com");
        type(activity, "booking_phone", "0815550101");
        // The first party of 40 guests fits in the group room.
        type(activity, "booking_guests", "40");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("booking_submit"));
        assertEquals("group_booking_done", activity.getBodyModuleId());

        // Back returns to the form with its fields still filled, so only the guest count is
        // retyped.
        activity.onBackPressed();
        AppRunner.runUntil(() -> "group_booking".equals(activity.getBodyModuleId()), 5000);
        // 30 more on top of the 40 already booked make 70, which does not fit, and the alert names
        // the group room.
        type(activity, "booking_guests", "30");
        activity.getBodyModule().findViewWithTag("booking_submit").performClick();
        assertEquals("Not booked", AppRunner.waitForAlertTitle());
        assertEquals("Not enough seats are left in the group room for your party.",
                String.valueOf(org.robolectric.Shadows.shadowOf(AppRunner.latestAlert()).getMessage()));
        AppRunner.clickOk(AppRunner.latestAlert());

        // 20 more makes 60 in all, which fits, so the room holds at least 60 and fewer than 70.
        type(activity, "booking_guests", "20");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("booking_submit"));
        assertEquals("group_booking_done", activity.getBodyModuleId());
    }

    /**
     * A missing tag gives a NullPointerException, and any other view type fails the cast.
     */
    private static void type(MainActivity activity, String uid, String text) {
        ((EditText) activity.getBodyModule().findViewWithTag(uid)).setText(text);
    }
}
