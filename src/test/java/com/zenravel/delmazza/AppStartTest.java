/*
 * Checks the app's cold start and basic navigation under Robolectric. Launching shows the splash
 * image and a loader before the home module with five footer tabs. Tapping a footer tab loads its
 * module and moves the selection to it. Back returns to the previous module and then finishes the
 * activity. Each test starts its own activity through AppRunner, which runs the main looper until
 * the body module is in place and the loader is hidden.
 */
package com.zenravel.delmazza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.view.LoaderView;

import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void coldStartShowsSplashThenHome() {
        MainActivity activity = AppRunner.launch().get();
        AppRunner.runUntil(() -> AppRunner.homeIsShown(activity), 10000);

        ViewGroup root = activity.findViewById(com.zenravel.mobyk.R.id.root_container);
        // The splash is the first child of the root container. A loader view still among the
        // children shows that one was added during start-up, even though it is hidden by now.
        assertTrue("splash first", root.getChildAt(0) instanceof ImageView);
        assertTrue("the loader was shown", AppRunner.texts(root) != null && hasLoader(root));

        assertEquals(5, AppRunner.footerTabCount(activity));
        assertTrue(activity.getFooterModule().findViewById(1).isSelected());
        assertEquals("Del Mazza", headerTitle(activity.getHeaderModule()));
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Welcome"));
        assertFalse(AppRunner.loaderShown(activity));
    }

    @Test
    public void footerTabOpensItsModuleAndSelectsIt() {
        MainActivity activity = AppRunner.start();

        AppRunner.tapTab(activity, 3);

        assertEquals("contact", activity.getBodyModuleId());
        assertTrue(activity.getFooterModule().findViewById(3).isSelected());
        assertFalse(activity.getFooterModule().findViewById(1).isSelected());
        assertEquals("Contact", headerTitle(activity.getHeaderModule()));
    }

    @Test
    public void backReturnsToThePreviousModuleThenLeavesTheApp() {
        MainActivity activity = AppRunner.start();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_menu_button"));
        assertEquals("menu", activity.getBodyModuleId());

        activity.onBackPressed();
        AppRunner.runUntil(() -> "home".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        assertTrue(activity.getFooterModule().findViewById(1).isSelected());
        assertFalse(activity.isFinishing());

        // On home there is no earlier module, so this second back finishes the activity at once,
        // without running the looper.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static boolean hasLoader(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LoaderView) {
                return true;
            }
        }
        return false;
    }

    private static String headerTitle(HeaderModuleView header) {
        View title = header.findViewWithTag("title");
        // A header with no view tagged title falls back to all of its visible texts, trimmed.
        return title instanceof TextView ? ((TextView) title).getText().toString() : AppRunner.texts(header).trim();
    }
}
