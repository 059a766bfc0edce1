/*
 * Drives the app against the stub server to check that picking a different restaurant asks for
 * confirmation first. A drink goes into the cart, then the restaurants tab opens and the second
 * row is tapped twice. Answering no keeps the current store and the cart line. Answering yes sets
 * store id "2" and empties the cart, and the menu's drinks then show the new store's products. The
 * server starts before the test and stops after it.
 */
package com.zenravel.delmazza;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.zenravel.plugin.foodmarket.service.Center;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingChooseRestaurantTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        // A new app process starts without a chosen store; the Center singleton outlives this test.
        Center.getInstance().updateRestaurant(null);
        StubServer.stop();
    }

    @Test
    public void choosingAnotherRestaurantAsksThenEmptiesTheCartAndReloadsTheCatalogue() {
        MainActivity activity = AppRunner.start();
        AppRunner.openCategory(activity, "Boissons");
        // Waiting for the drink's name makes sure the list cells exist before the first add button
        // is taken by index.
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Eau pétillante"), 10000);
        AppRunner.cellViews(activity.getBodyModule(), "pd_add").get(0).performClick();
        // cartLines gives -1 while Center has no cart at all, so this waits for a real cart
        // holding one line.
        AppRunner.runUntil(() -> cartLines() == 1, 10000);

        // The restaurants tab is opened only after the fetched list is in the context value
        // all_restaurants, then the test waits for its two rows.
        AppRunner.runUntil(() -> AppRunner.contextValue(activity, "all_restaurants") != null, 10000);
        AppRunner.tapTab(activity, 2);
        AppRunner.runUntil(() -> AppRunner.cellViews(activity.getBodyModule(), "resto_choose").size() == 2, 10000);

        // Cancelling the popup keeps the restaurant and the cart.
        AppRunner.cellViews(activity.getBodyModule(), "resto_choose").get(1).performClick();
        // popupButton itself waits for the popup and the button, so no separate wait is needed
        // after the row tap.
        popupButton(activity, "select_resto_no").performClick();
        AppRunner.settle();
        // Waiting for the dialog to go away makes the assertions below see the state left after
        // cancelling.
        AppRunner.runUntil(() -> popupView(activity) == null, 5000);
        assertEquals(1, cartLines());
        assertTrue(!"2".equals(AppRunner.contextValue(activity, "current_store_id")));

        AppRunner.cellViews(activity.getBodyModule(), "resto_choose").get(1).performClick();
        AppRunner.runUntil(() -> popupView(activity) != null, 5000);
        assertTrue(AppRunner.texts(popupView(activity)).contains("Order from Del Mazza Gare?"));
        popupButton(activity, "select_resto_yes").performClick();
        // Both the new store id and the emptied cart are awaited together before the singleton is
        // checked.
        AppRunner.runUntil(() -> "2".equals(AppRunner.contextValue(activity, "current_store_id"))
                && cartLines() == 0, 10000);
        assertEquals("2", Center.getInstance().mCurrentStoreId);

        // The menu tab keeps its pages: back from the drinks list to the menu, whose drinks are now the new store's.
        AppRunner.tapTab(activity, 1);
        activity.onBackPressed();
        // The loader must be hidden too, or the category tap could land on a page still loading.
        AppRunner.runUntil(() -> "menu".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 5000);
        AppRunner.tapCategory(activity, "Boissons");
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Coca-Cola"), 10000);
    }

    /**
     * Counts cart lines, not quantities: -1 when Center has no cart, 0 when the cart's item array
     * is null, otherwise the array length.
     */
    private static int cartLines() {
        Center center = Center.getInstance();
        if (center.getCart() == null) {
            return -1;
        }
        return center.getCart().getCartItems() == null ? 0 : center.getCart().getCartItems().length;
    }

    /**
     * Returns null both when no fragment is tagged "dialog" and when its Dialog is not created
     * yet, so callers can poll it.
     */
    private static View popupView(MainActivity activity) {
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return popup == null || popup.getDialog() == null ? null : popup.getDialog().getWindow().getDecorView();
    }

    /**
     * Polls up to 5 s for the popup and a child tagged uid, then looks both up again to return the
     * button.
     */
    private static View popupButton(MainActivity activity, String uid) {
        AppRunner.runUntil(() -> popupView(activity) != null && popupView(activity).findViewWithTag(uid) != null, 5000);
        return popupView(activity).findViewWithTag(uid);
    }
}
