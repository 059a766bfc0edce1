/*
 * Scripts page-to-page navigation and checks how pages keep their state. The booking pages pass
 * one shared view context to the time page and back. The done page gets a new context and clears
 * the back history. Footer sections opened from home buttons keep the page last shown in them. The
 * static helpers serve the other tests in the package: go and click tap then let transitions
 * settle, goTab taps a footer item by id, and selectedTab reads which footer item is selected.
 */
package com.zenravel.delmazza;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationScriptTest {

    @Test
    public void bookingPagesShareTheirContextAndTheDonePageKeepsACopy() {
        MainActivity activity = AppRunner.start();
        goTab(activity, 3);
        go(activity, view(activity, "contact_book"));
        assertEquals("booking", activity.getBodyModuleId());
        // A new booking page shows two guests, and booking_plus adds one.
        assertTrue(AppRunner.texts(activity.getBodyModule()), AppRunner.texts(activity.getBodyModule()).contains("Guests: 2"));

        click(activity, "booking_plus");
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Guests: 3"));

        // The context object itself is kept so it can be compared by identity below.
        Object bookingContext = activity.getBodyModule().getViewContext();
        Animation arrival = tapAndCatchArrival(activity, "booking_choose_time");
        assertTrue(arrival instanceof TranslateAnimation);
        // The time page arrives with a 300 ms slide, captured before the animation ends.
        assertEquals(300, arrival.getDuration());
        assertEquals("booking_time", activity.getBodyModuleId());
        // The time page holds the same object, not a copy, so the time chosen there shows back on
        // the booking page.
        assertSame(bookingContext, activity.getBodyModule().getViewContext());
        assertTrue(AppRunner.texts(activity.getBodyModule()), AppRunner.texts(activity.getBodyModule()).contains("Guests: 3"));

        go(activity, view(activity, "time_1930"));
        assertEquals("booking", activity.getBodyModuleId());
        assertTrue(AppRunner.texts(activity.getBodyModule()), AppRunner.texts(activity.getBodyModule()).contains("Time: 19:30"));

        click(activity, "booking_confirm");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirm alert reads the guests and time from the shared context.
        assertEquals("Table for 3 at 19:30?", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.runUntil(() -> "booking_done".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.settle();
        assertTrue(AppRunner.texts(activity.getBodyModule()), AppRunner.texts(activity.getBodyModule()).contains("Table for 3 at 19:30"));
        // The done page holds a different context, so later changes on booking pages leave what it
        // shows untouched.
        assertNotSame(bookingContext, activity.getBodyModule().getViewContext());

        activity.onBackPressed();
        // Back finishes the activity, because no earlier page is left in history.
        assertTrue("the done page cleared the history", activity.isFinishing());
    }

    @Test
    public void homeButtonsOpenFooterSectionsThatKeepTheirPage() {
        MainActivity activity = AppRunner.start();
        go(activity, view(activity, "home_book_button"));
        assertEquals("booking", activity.getBodyModuleId());
        assertEquals(3, selectedTab(activity));
        // Raising the section's guests to 3 makes its page recognisable when the section is
        // reopened.
        click(activity, "booking_plus");

        goTab(activity, 1);
        assertEquals(1, selectedTab(activity));
        go(activity, view(activity, "home_book_button"));
        assertEquals("booking", activity.getBodyModuleId());
        assertEquals(3, selectedTab(activity));
        // Reopening from home shows the same booking page with 3 guests, not a new one with 2.
        assertTrue("the section kept its page", AppRunner.texts(activity.getBodyModule()).contains("Guests: 3"));

        goTab(activity, 1);
        go(activity, view(activity, "home_restaurants_button"));
        assertEquals("restaurants", activity.getBodyModuleId());
        assertEquals(2, selectedTab(activity));
    }

    /**
     * Scans footer ids from 1 to footerTabCount and returns the selected id, or 0 if none is
     * selected. It fails if more than one is selected. With tab 3 selected, ids 1 and 2 are
     * skipped and 3 is returned.
     */
    static int selectedTab(MainActivity activity) {
        int selected = 0;
        for (int id = 1; id <= AppRunner.footerTabCount(activity); id++) {
            if (activity.getFooterModule().findViewById(id).isSelected()) {
                assertEquals("one tab selected", 0, selected);
                selected = id;
            }
        }
        return selected;
    }

    /** Taps the view and returns the animation the next body arrives with. */
    static Animation tapAndCatchArrival(MainActivity activity, String tag) {
        View before = activity.getBodyModule();
        view(activity, tag).performClick();
        // Steps the main looper 10 ms at a time until a new non-null body replaces the old one.
        // There is no time limit, so a tap that never changes the page hangs here.
        while (activity.getBodyModule() == before || activity.getBodyModule() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The animation is read right after the swap, before the loader wait and settle below.
        Animation animation = activity.getBodyModule().getAnimation();
        AppRunner.runUntil(() -> !AppRunner.loaderShown(activity), 10000);
        AppRunner.settle();
        return animation;
    }

    /** Taps a view that opens another page, and lets the page's transition and scripts end. */
    static void go(MainActivity activity, View view) {
        AppRunner.tap(activity, view);
        AppRunner.settle();
    }

    /**
     * subId is a footer item's view id. In these tests, 1 leads to home, 2 to restaurants, 3 to
     * contact and booking, and 4 to orders.
     */
    static void goTab(MainActivity activity, int subId) {
        go(activity, activity.getFooterModule().findViewById(subId));
    }

    /**
     * Searches only the current body module and returns null when the tag is absent.
     */
    static View view(MainActivity activity, String tag) {
        return activity.getBodyModule().findViewWithTag(tag);
    }

    /**
     * For taps that stay on the current page: a plain performClick followed by settle, without the
     * AppRunner.tap used by go.
     */
    static void click(MainActivity activity, String tag) {
        view(activity, tag).performClick();
        AppRunner.settle();
    }
}
