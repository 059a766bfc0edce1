package com.zenravel.delmazza;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A review written in a form and sent by core.action.formCollect to the platform (collect/send),
 * then read back in the reviews list.
 */
@RunWith(RobolectricTestRunner.class)
public class FormCollectTest {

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
        AppRunner.runUntil(() -> !AppRunner.loaderShown(activity), 5000);
        assertEquals("the comment is required", "review_form", activity.getBodyModuleId());

        type(activity, "review_comment", "Crispy crust, friendly staff.");
        type(activity, "review_rating", "9");
        activity.getBodyModule().findViewWithTag("review_send").performClick();
        assertEquals("Not sent", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());

        type(activity, "review_rating", "5");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("review_send"));
        assertEquals("reviews", activity.getBodyModuleId());
        AppRunner.runUntil(() -> activity.getBodyModule().getEntities() != null && !AppRunner.loaderShown(activity), 10000);
        assertEquals(3, activity.getBodyModule().getEntities().size());
        assertEquals("Marco", activity.getBodyModule().getEntities().getMobytList().get(0).getTitle());
    }

    private static void type(MainActivity activity, String uid, String text) {
        ((EditText) activity.getBodyModule().findViewWithTag(uid)).setText(text);
    }
}
