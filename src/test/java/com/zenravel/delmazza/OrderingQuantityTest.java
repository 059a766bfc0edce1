/*
 * Puts two drinks in the cart, then edits their lines through the cart's quantity popup, found by
 * the "dialog" fragment tag. Raising Coca-Cola's line gives a 7,50 amount and a 9,50 total with
 * the water. Lowering the water's line to zero removes it, leaving one line and a 7,50 total.
 */
package com.zenravel.delmazza;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingQuantityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void theQuantityPopupChangesALineAndRemovesItAtZero() {
        MainActivity activity = AppRunner.start();
        AppRunner.openCategory(activity, "Boissons");
        // Two add buttons are needed, since indexes 0 and 1 are tapped.
        AppRunner.runUntil(() -> AppRunner.cellViews(activity.getBodyModule(), "pd_add").size() > 1, 10000);
        AppRunner.cellViews(activity.getBodyModule(), "pd_add").get(0).performClick();
        // The price text is awaited after the first add, before the second add is tapped.
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("2,50 €"), 10000);
        AppRunner.cellViews(activity.getBodyModule(), "pd_add").get(1).performClick();
        // No visible change is awaited after the second add, so a fixed idle lets it complete
        // before the cart opens.
        AppRunner.idle(1500);

        AppRunner.tapTab(activity, 5);
        AppRunner.runUntil(() -> AppRunner.cellViews(activity.getBodyModule(), "cart_item_title").size() == 2, 10000);

        // 1 + 2 = 3 Coca-Cola.
        View popup = openPopup(activity, "Coca-Cola");
        assertEquals("1", AppRunner.texts(popup.findViewWithTag("cart_quantity_value")).trim());
        popup.findViewWithTag("cart_quantity_plus").performClick();
        popup.findViewWithTag("cart_quantity_plus").performClick();
        popup.findViewWithTag("cart_quantity_ok").performClick();
        // The line's amount shows 7,50 (3 x 2,50), the total 9,50 with the water.
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("7,50"), 10000);
        // texts joins view texts with line breaks, so "3\n" matches the quantity shown alone.
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("3\n"));
        // 7,50 for Coca-Cola plus the water line's 2,00 gives 9,50.
        assertTrue(String.valueOf(AppRunner.contextValue(activity, "carttotalpriceformatted")).startsWith("9,50"));

        // The other line down to zero: it leaves the cart.
        popup = openPopup(activity, "Eau");
        // Three minus taps are enough to bring this line to zero; the line only leaves the cart
        // once OK is tapped.
        for (int i = 0; i < 3; i++) {
            popup.findViewWithTag("cart_quantity_minus").performClick();
        }
        popup.findViewWithTag("cart_quantity_ok").performClick();
        AppRunner.runUntil(() -> AppRunner.cellViews(activity.getBodyModule(), "cart_item_title").size() == 1, 10000);
        assertFalse(AppRunner.texts(activity.getBodyModule()).contains("Eau"));
        // After the water goes, the total is 9,50 minus 2,00, which is 7,50.
        assertTrue(String.valueOf(AppRunner.contextValue(activity, "carttotalpriceformatted")).startsWith("7,50"));
    }

    /** Taps the cart line showing that text and returns the quantity popup's view. */
    private static View openPopup(MainActivity activity, String text) {
        for (View title : AppRunner.cellViews(activity.getBodyModule(), "cart_item_title")) {
            if (AppRunner.texts(title).contains(text)) {
                ((View) title.getParent()).performClick();
                // The popup is ready only once the fragment is added and its view created; until
                // then getView() returns null.
                AppRunner.runUntil(() -> {
                    Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    return dialog != null && dialog.isAdded() && dialog.getView() != null;
                }, 10000);
                return activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
            }
        }
        // Failing with the page's texts shows which lines were present.
        throw new AssertionError("no cart line " + text + " in " + AppRunner.texts(activity.getBodyModule()));
    }
}
